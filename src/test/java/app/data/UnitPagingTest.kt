package app.data

import app.config.AppConfig
import app.courses.units.AuthService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import repository.ContentRepository
import stubserver.StubServer
import java.io.File

/**
 * Paging: the units of the user's courses are read page by page.
 */
@RunWith(RobolectricTestRunner::class)
class UnitPagingTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(File("stubs/stubserver/seed.json"))
        System.setProperty(AppConfig.BASE_URL_PROPERTY, server.baseUrl)
        GlobalContext.get().get<AuthService>().loginWithDomainAndCredentials("acme", null, "alice", "alice123").blockingLast()
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
        System.clearProperty(AppConfig.BASE_URL_PROPERTY)
    }

    @Test
    fun aPageOfOneUnitAnswersThatUnit() {
        val units = GlobalContext.get().get<ContentRepository>()
        assertEquals("Welcome video", units.fetchRange(1, 1).blockingFirst().value?.getName())
        assertEquals("Safety rules", units.fetchRange(2, 1).blockingFirst().value?.getName())
    }
}
