package com.ixnolor.android.core.platform.data.entities.generated.domain

/**
 * A domain's single sign-on: whether it is on, its kind (such as saml) and where it starts.
 */
class SsoSettingsJson {
    var enabled: Boolean = false
    var type: String? = null
    var url: String? = null
}
