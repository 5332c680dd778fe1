package app.data

import app.courses.units.AuthService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import usecases.CoursesUseCase
import usecases.Resource

/**
 * Signs in to the stand-in server through the app's own AuthService and lists the user's courses
 * through the courses facade.
 */
@RunWith(RobolectricTestRunner::class)
class SignInAndCoursesTest : StubServerTest() {

    @Test
    fun aliceSignsInToAcmeAndSeesHerCourses() {
        val koin = GlobalContext.get()
        val signIn = koin.get<AuthService>().loginWithDomainAndCredentials("acme", null, "alice", "alice123").blockingLast()
        assertEquals(Resource.Success, signIn.resource)

        val courses = koin.get<CoursesUseCase>().getCourses(true).blockingLast()
        assertEquals(listOf("Workplace Safety", "Leadership Workshop"), courses.map { it.name })
    }
}
