package app.sync

import app.AppUiTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import repository.MessageRepository
import usecases.UsersUseCase

/** The app's background jobs, from its start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest : AppUiTest() {

    private fun messageChecks() = server.calls.count { it == "GET /messages" }

    /** Runs the main looper for [seconds]. */
    private fun pass(seconds: Int) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) { idle(); Thread.sleep(50) }
    }

    @Test
    fun signedInAppChecksUnreadMessagesEvery30SecondsUntilSignOut() {
        startApp()
        signIn("acme", "alice", "alice123")
        val before = messageChecks()
        pass(25)
        assertEquals(before, messageChecks())
        pass(10)
        val checked = messageChecks()
        assertTrue(checked > before)
        val unread = GlobalContext.get().get<MessageRepository>().observeCount().value
        assertTrue("unread count $unread", unread != null && unread > 0)

        GlobalContext.get().get<UsersUseCase>().logOut()
        pass(32)
        assertEquals(checked, messageChecks())
    }
}
