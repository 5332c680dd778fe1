package app.data

import app.config.AppConfig
import org.junit.After
import org.junit.Before
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.core.context.stopKoin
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
        stopKoin()
        // Work an earlier test left on RxJava's threads (a call to its stopped server) must not hold up the next one.
        Schedulers.shutdown()
        Schedulers.start()
        server.stop()
        System.clearProperty(AppConfig.BASE_URL_PROPERTY)
    }
}
