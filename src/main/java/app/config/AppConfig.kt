package app.config

import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * The app's build and runtime configuration, read from the installed application's info.
 */
class AppConfig(private val context: Context) {

    /**
     * True when the app was built debuggable (android:debuggable in the merged manifest).
     */
    fun isDebuggable(): Boolean {
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }
}
