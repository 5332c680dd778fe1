package uh

import android.content.Context
import android.content.res.Configuration
import com.ixnolor.android.core.platform.util.EventBus

/** Tells the app when the night mode changed since a screen last checked (THEME_CHANGE_TRIGGERED). */
class DiscussionRefresher(private val context: Context, private val eventBus: EventBus) {
    private var nightMode: Int? = null

    fun checkThemeChange(broadcast: Boolean) {
        val mode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (broadcast && nightMode != null && nightMode != mode) {
            eventBus.broadcast("com.epignosishq.action.THEME_CHANGE_TRIGGERED", null)
        }
        nightMode = mode
    }
}
