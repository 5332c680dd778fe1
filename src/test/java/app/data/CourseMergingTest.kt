package app.data

import app.courses.units.AuthService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import usecases.CoursesUseCase

/**
 * Merging stored and server courses: the stored ones come first and the server's after them (and
 * are stored); once stored courses were shown, a server failure is dropped.
 */
@RunWith(RobolectricTestRunner::class)
class CourseMergingTest : StubServerTest() {

    @Before
    fun signIn() {
        GlobalContext.get().get<AuthService>().loginWithDomainAndCredentials("acme", null, "alice", "alice123").blockingLast()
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
