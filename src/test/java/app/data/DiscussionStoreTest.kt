package app.data

import android.os.Looper
import app.courses.units.AuthService
import discussions.DiscussionReplyJson
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import usecases.DiscussionsUseCase
import java.util.concurrent.TimeUnit

/**
 * Discussions: the server's topics are stored and read back from the device, and a fetched topic
 * keeps its replies when stored.
 */
@RunWith(RobolectricTestRunner::class)
class DiscussionStoreTest : StubServerTest() {

    @Before
    fun signIn() {
        GlobalContext.get().get<AuthService>().loginWithDomainAndCredentials("acme", null, "alice", "alice123").blockingLast()
    }

    /** Every value [source] gives; the store hands its results over on the main thread. */
    private fun <T : Any> all(source: Observable<T>): List<T> {
        val observer = source.test()
        while (!observer.await(10, TimeUnit.MILLISECONDS)) shadowOf(Looper.getMainLooper()).idle()
        observer.assertNoErrors()
        return observer.values()
    }

    @Test
    fun serverTopicsAreStoredWithTheirReplies() {
        val discussions = GlobalContext.get().get<DiscussionsUseCase>()
        val both = listOf("Sales team: Q3 targets", "Share your safety tips")
        assertEquals(listOf(emptyList(), both), all(discussions.getDiscussions(true)).map { list -> list.map { it.title } })
        assertEquals(both, all(discussions.getDiscussions(false)).single().map { it.title!! }.sorted())
        all(discussions.getDiscussionReplies(1, true))
        // A posted topic is stored with the others.
        val posted = all(discussions.postTopic(DiscussionReplyJson().apply { title = "Fire drill"; description = "<p>When?</p>" })).single()
        server.stop()
        assertEquals(listOf("Fire drill"), all(discussions.getDiscussions(false)).single().filter { it.id == posted.second }.map { it.title })
        val stored = all(discussions.getDiscussionReplies(1, false)).single().value
        assertEquals(listOf("<p>Keep the exits clear.</p>", "<p>Good one!</p>", "<p>Wear your helmet.</p>"), stored?.replies?.map { it.body })
    }
}
