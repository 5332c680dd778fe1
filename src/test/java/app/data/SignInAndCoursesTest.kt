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
import usecases.Resource
import java.io.File

/**
 * Signs in to the stand-in server through the app's own AuthService and lists the user's courses
 * through the courses facade.
 */
@RunWith(RobolectricTestRunner::class)
class SignInAndCoursesTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(File("stubs/stubserver/seed.json"))
        System.setProperty(AppConfig.BASE_URL_PROPERTY, server.baseUrl)
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
        System.clearProperty(AppConfig.BASE_URL_PROPERTY)
    }

    @Test
    fun aliceSignsInToAcmeAndSeesHerCourses() {
        val koin = GlobalContext.get()
        val signIn = koin.get<AuthService>().loginWithDomainAndCredentials("acme", null, "alice", "alice123").blockingLast()
        assertEquals(Resource.Success, signIn.resource)

        val courses = koin.get<CoursesUseCase>().getCourses(true).blockingLast()
        assertEquals(listOf("Workplace Safety", "Leadership Workshop"), courses.map { it.name })
    }
}
