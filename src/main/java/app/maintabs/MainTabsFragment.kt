package app.maintabs

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.base.BaseFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.ui.MainActivity
import app.profile.ProfileFragment
import courselist.CourseListFragment
import features.FeatureFlags
import helpers.DiscussionRefresher
import org.koin.android.ext.android.inject

/**
 * The signed-in shell: the tab of the item picked in MainActivity's bottom navigation, shown in
 * dashboard_container. A tab whose screen is not in the app yet shows an empty container.
 */
class MainTabsFragment : BaseFragment(R.layout.fragment_main_tabs) {

    val featureFlags: Lazy<FeatureFlags> = inject()
    private val refresher: DiscussionRefresher by inject()

    private val bottomNavigation: BottomNavigationView?
        get() = activity?.findViewById(R.id.bottom_navigation)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateBottomNav(false)
        bottomNavigation?.setOnItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        if (childFragmentManager.findFragmentById(R.id.dashboard_container) == null) {
            showTab(bottomNavigation?.selectedItemId ?: R.id.tab_courses)
        }
    }

    /** Signed in: the background sync, held while signing in, runs again. */
    override fun onResume() {
        super.onResume()
        refresher.setAutoRefresh(false)
    }

    /** Closed for the login screen the bar goes; main tabs opened anew (a sign-in in the login pop-up) keep it and its listener. */
    override fun onDestroyView() {
        if (parentFragmentManager.fragments.none { it is MainTabsFragment && it !== this }) {
            bottomNavigation?.setOnItemSelectedListener(null)
            updateBottomNav(true)
        }
        super.onDestroyView()
    }

    /** Hides or shows the bottom navigation. */
    fun updateBottomNav(hideBottomNav: Boolean) {
        (activity as? MainActivity)?.setUiElementVisible(MainActivity.UI_BOTTOM_NAVIGATION, !hideBottomNav)
    }

    private fun showTab(itemId: Int) {
        val transaction = childFragmentManager.beginTransaction()
        val tab = tabFragment(itemId)
        if (tab != null) {
            transaction.replace(R.id.dashboard_container, tab)
        } else {
            childFragmentManager.findFragmentById(R.id.dashboard_container)?.let { transaction.remove(it) }
        }
        transaction.commit()
    }

    companion object {
        /** The screen of a tab (R.id.tab_courses, R.id.tab_profile); a tab whose screen is not in the app yet gives null. */
        fun tabFragment(itemId: Int): Fragment? = when (itemId) {
            R.id.tab_courses -> CourseListFragment()
            R.id.tab_profile -> ProfileFragment()
            R.id.tab_messages -> messages.MessagesFragment()
            R.id.tab_discussions -> discussions.DiscussionListFragment()
            else -> null
        }
    }
}
