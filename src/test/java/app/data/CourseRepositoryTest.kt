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
import usecases.CoursesUseCase
import java.io.File

/**
 * The course repository's rules against the stand-in server: stored courses come first and the
 * server's after them, a server failure is dropped once stored courses were shown, and units are
 * read page by page.
 */
@RunWith(RobolectricTestRunner::class)
class CourseRepositoryTest {

    private lateinit var server: StubServer
    private val koin get() = GlobalContext.get()

    @Before
    fun setUp() {
        server = StubServer.start(File("stubs/stubserver/seed.json"))
        System.setProperty(AppConfig.BASE_URL_PROPERTY, server.baseUrl)
        koin.get<AuthService>().loginWithDomainAndCredentials("acme", null, "alice", "alice123").blockingLast()
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
        System.clearProperty(AppConfig.BASE_URL_PROPERTY)
    }

    private fun names(force: Boolean) = koin.get<CoursesUseCase>().getCourses(force).toList().blockingGet().map { list -> list.map { it.name } }

    @Test
    fun storedCoursesComeFirstThenTheServersAreStored() {
        val both = listOf("Workplace Safety", "Leadership Workshop")
        assertEquals(listOf(emptyList(), both), names(true))
        assertEquals(listOf(both), names(false))
    }

    @Test
    fun serverFailureIsDroppedOnceStoredCoursesWereShown() {
        names(true)
        server.stop()
        assertEquals(listOf(listOf("Workplace Safety", "Leadership Workshop")), names(true))
    }

    @Test
    fun unitsAreReadPageByPage() {
        val second = koin.get<ContentRepository>().fetchRange(2, 1).blockingFirst()
        assertEquals("Safety rules", second.value?.getName())
    }
}
