package app.data

import app.config.AppConfig
import app.sync.DefaultContentAndProgressSynchronizer
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Before
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import unit.PlaybackControl
import stubserver.StubServer
import java.io.File

/**
 * Base of the data-layer tests: starts the stand-in server on its seed data and points the app's
 * server setting at it before each test; stops Koin and the server after it.
 */
abstract class StubServerTest {

    protected lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(File("stubs/stubserver/seed.json"))
        System.setProperty(AppConfig.BASE_URL_PROPERTY, server.baseUrl)
    }

    @After
    fun stopServer() {
        // The sync's 30 s message check outlives the test and would look the user up in a later test's Koin, building
        // its server client on whatever address is set at that moment; it ends with the test.
        runCatching { (GlobalContext.get().get<PlaybackControl>() as DefaultContentAndProgressSynchronizer).scope.cancel() }
        stopKoin()
        // Work an earlier test left on RxJava's threads (a call to its stopped server) must not hold up the next one.
        Schedulers.shutdown()
        Schedulers.start()
        server.stop()
        System.clearProperty(AppConfig.BASE_URL_PROPERTY)
    }
}
