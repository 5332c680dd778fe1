/*
 * Signs in and stores the user's courses, then uses UnitsApi to check one unit of course 101 from
 * start to finish. The unit first reports not_downloaded. Downloading it with the last flag false
 * ends in completed_metadata_only. The course's downloaded-unit list then holds that unit with
 * that status.
 */
package app.data

import android.os.Looper
import app.courses.units.AuthService
import com.ixnolor.android.core.platform.data.entities.generated.course.CourseJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import course.model.DownloadStatus
import domain.UnitsApi
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import usecases.CoursesUseCase
import java.util.concurrent.TimeUnit

/**
 * A unit of a stored course comes with its stored download status: none until it is downloaded,
 * and a unit opened online keeps only its details.
 */
@RunWith(RobolectricTestRunner::class)
class UnitDownloadTest : StubServerTest() {

    @Before
    fun signInAndStoreCourses() {
        GlobalContext.get().get<AuthService>().loginWithDomainAndCredentials("acme", null, "alice", "alice123").blockingLast()
        // Forcing the course fetch before each test stores the courses that the unit lookups below
        // rely on.
        GlobalContext.get().get<CoursesUseCase>().getCourses(true).blockingLast()
    }

    /** Every value [source] gives; the repository hands its results over on the main thread. */
    private fun <T : Any> all(source: Observable<T>): List<T> {
        val observer = source.test()
        // The 20 s limit turns a stream that never ends into a failed check that lists the values
        // emitted so far, instead of a hung test.
        val deadline = System.currentTimeMillis() + 20_000
        while (!observer.await(10, TimeUnit.MILLISECONDS)) {
            check(System.currentTimeMillis() < deadline) { "No end after 20 s: ${observer.values()}" }
            // Each 10 ms wait that ends without completion runs the main looper's queued work.
            // Results are handed over on that looper and would never arrive otherwise.
            shadowOf(Looper.getMainLooper()).idle()
        }
        observer.assertNoErrors()
        return observer.values()
    }

    @Test
    fun unitsComeWithTheirStoredDownloadStatus() {
        val units = GlobalContext.get().get<UnitsApi>()
        val course = CourseJson().apply { id = 101 }
        val page = CourseUnitJson().apply { id = 1002; name = "Safety rules" }

        val (before, unit) = all(units.getUnitAndContent(1002)).single()
        assertEquals(DownloadStatus.not_downloaded to "Safety rules", before.getStatus() to unit.getName())

        // Every emitted pair is kept, but only the last pair's status is checked, so the statuses
        // emitted along the way do not affect the test.
        val online = all(units.downloadUnit(course, page, false))
        assertEquals(DownloadStatus.completed_metadata_only, online.last().first.getStatus())

        assertEquals(mapOf(1002 to DownloadStatus.completed_metadata_only), units.getDownloadedUnits(101).associate { it.id to it.getStatus() })
    }
}
