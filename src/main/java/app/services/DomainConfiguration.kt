package app.services

import android.content.Context
import com.ixnolor.android.application.R

/** The build's domain setting: enabled when the app is built for one preset domain. */
class DomainConfiguration(private val context: Context) {

    val isEnabled: Boolean
        get() = context.resources.getBoolean(R.bool.preset_domain_enabled)
}
