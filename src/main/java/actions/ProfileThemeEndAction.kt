package actions

import android.view.View
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.ui.MainActivity
import java.lang.ref.WeakReference

/** Ends the fade of the screenshot shown over the screens while the theme changed: hides it. */
class ProfileThemeEndAction(private val activityRef: WeakReference<MainActivity>, private val type: Int) : Runnable {
    override fun run() {
        activityRef.get()?.findViewById<View>(R.id.image_screen_before_theme_change)?.visibility = View.GONE
    }
}
