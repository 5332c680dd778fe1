/*
 * Shows a snackbar with an icon in whichever activity was last resumed, tracked through activity
 * lifecycle callbacks registered once at construction. Unless the caller keeps it, the message is
 * dismissed at the first fragment back stack change after it is shown. show returns null when no
 * activity is known.
 */
package core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar

/**
 * Shows short messages with an icon at the bottom of the app's current activity. A message is
 * closed when the screen changes, unless keepOnNavigation.
 */
class SnackbarHelper(application: Application) {

    /**
     * Set on resume and cleared on destroy, so it points at the foreground activity or at none.
     */
    private var activity: Activity? = null

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) { this@SnackbarHelper.activity = activity }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // The identity check keeps a newer activity, resumed before the old one is
                // destroyed, from being dropped.
                if (this@SnackbarHelper.activity === activity) this@SnackbarHelper.activity = null
            }
        })
    }

    fun show(message: String, @DrawableRes icon: Int, keepOnNavigation: Boolean = false): Snackbar? {
        val activity = activity ?: return null
        // The content root is used as the parent the snackbar attaches to.
        val snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
        // Relative bounds put the icon at the start of the text, which is the right side in
        // right-to-left layouts.
        snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
        // Activities that are not FragmentActivity get no back stack watch, so their message lasts
        // its full length.
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager
        // Listens from after the navigation under way (a screen may show it while it is being resumed).
        if (!keepOnNavigation && fragments != null) snackbar.view.post {
            fragments.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    // The listener removes itself, so one back stack change dismisses once and
                    // listeners do not pile up.
                    fragments.removeOnBackStackChangedListener(this)
                    snackbar.dismiss()
                }
            })
        }
        snackbar.show()
        return snackbar
    }
}
