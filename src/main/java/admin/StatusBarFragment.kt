/*
 * Base fragment that sets the window to the admin status bar color when its view is created. On
 * each resume it asks the injected DiscussionRefresher to check for a theme change. It can also
 * tie a toolbar's elevation to scrolling.
 */
package admin

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.ixnolor.android.application.R
import org.koin.android.ext.android.inject
import uh.DiscussionRefresher
import app.base.BaseFragment

open class StatusBarFragment(@LayoutRes id: Int) : BaseFragment(id) {

    private fun applyStatusBarColor(primaryColor: Boolean) {
        // Returns without change when the fragment has no activity.
        val window = activity?.window ?: return
        window.statusBarColor = if (primaryColor) ContextCompat.getColor(window.context, R.color.primary_dark) else ContextCompat.getColor(window.context, R.color.admin_bar_color)
    }

    override fun onResume() {
        super.onResume()
        themeManager.checkThemeChange(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyStatusBarColor(false)
    }

    private val themeManager by inject<DiscussionRefresher>()

    /** Lifts toolbar (if any) while scrollView is scrolled away from its top. */
    fun attachScrollView(scrollView: NestedScrollView, toolbar: View?) {
        // Elevation is 4 dp in pixels, for example 11 px at density 2.75, and 0 at the top. With a
        // null toolbar, nothing changes.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, y, _, _ ->
            toolbar?.elevation = if (y > 0) resources.displayMetrics.density * 4 else 0f
        })
    }
}
