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
import stubserver.StubServer
import usecases.CoursesUseCase
import java.io.File

/**
 * Merging stored and server courses: the stored ones come first and the server's after them (and
 * are stored); once stored courses were shown, a server failure is dropped.
 */
@RunWith(RobolectricTestRunner::class)
class CourseMergingTest {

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

    private fun names(force: Boolean) =
        GlobalContext.get().get<CoursesUseCase>().getCourses(force).toList().blockingGet().map { list -> list.map { it.name } }

    @Test
    fun storedCoursesComeFirstAndOutliveAServerFailure() {
        val both = listOf("Workplace Safety", "Leadership Workshop")
        assertEquals(listOf(emptyList(), both), names(true))
        assertEquals(listOf(both), names(false))
        server.stop()
        assertEquals(listOf(both), names(true))
    }
}
