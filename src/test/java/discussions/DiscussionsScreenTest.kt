package discussions

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.AppUiTest
import app.base.BaseFragment
import com.ixnolor.android.application.R
import navigation.NavigationRequest
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import screens.Screen

/** The discussions: the topic list, a topic with its comments, writing topics, comments and replies. */
@RunWith(RobolectricTestRunner::class)
class DiscussionsScreenTest : AppUiTest() {

    /** Signs in and opens the discussion list through the app's navigator. */
    private fun openList(user: String = "alice") {
        startApp()
        signIn("acme", user, "${user}123")
        (activity.supportFragmentManager.findFragmentById(R.id.main_container) as BaseFragment).navigator.navigate(NavigationRequest(Screen.DISCUSSIONS))
        waitForText("Share your safety tips")
    }

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun listShowsTopicsAndPullToRefreshReloads() {
        openList()
        waitForText("Sales team: Q3 targets")
        waitForText("2 replies")
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        waitUntil("refresh done") { !swipe.isRefreshing && findText("Sales team: Q3 targets") != null }
    }

    @Test
    fun sortingByActivityDropsTopicsWithoutReplies() {
        openList()
        waitForText("Recent")
        click(R.id.overlay_sort)
        click(R.id.sort_most_active_ever_button)
        waitUntil("sorted") { findText("Sales team: Q3 targets") == null && findText("Share your safety tips") != null }
        waitForText("Most active ever")
    }
}
