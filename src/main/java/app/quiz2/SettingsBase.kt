/*
 * Realm record behind Settings. The getters return their stored fields unchanged. Only locale,
 * language, section and host have setters; the other fields are written directly. The section is
 * held as an IltViewModel link, so setSection keeps only values of that type.
 */
package app.quiz2

import course.model.Section
import course.model.Settings
import io.realm.RealmObject

/**
 * Realm-backed Settings. The section is kept as an IltViewModel record; a Section of another kind,
 * or null, clears it.
 */
open class SettingsBase : RealmObject(), Settings {
    var localeCode: String? = null
    var timezoneName: String? = null
    var enabled: Boolean? = null
    var baseAddress: String? = null
    var apiKeyText: String? = null
    var tokenText: String? = null
    var languageCode: String? = null
    /**
     * Holds only IltViewModel; other Section implementations cannot be stored here.
     */
    var sectionRecord: IltViewModel? = null
    var hostName: String? = null
    var timeoutValue: Int? = null

    override fun getLocale(): String? {
        return localeCode
    }

    override fun setLocale(value: String?) {
        localeCode = value
    }

    override fun getTimezone(): String? {
        return timezoneName
    }

    override fun isEnabled(): Boolean? {
        return enabled
    }

    override fun getBaseUrl(): String? {
        return baseAddress
    }

    override fun getApiKey(): String? {
        return apiKeyText
    }

    override fun getToken(): String? {
        return tokenText
    }

    override fun getLanguage(): String? {
        return languageCode
    }

    override fun setLanguage(value: String?) {
        languageCode = value
    }

    override fun getSection(): Section? {
        // Since IltViewModel implements Section this cast always succeeds, so null comes back only
        // when no section is stored.
        return sectionRecord as? Section
    }

    override fun setSection(value: Section?) {
        // A Section that is not an IltViewModel, or null, sets the link to null and drops any
        // section stored before.
        sectionRecord = value as? IltViewModel
    }

    override fun getHost(): String? {
        return hostName
    }

    override fun setHost(value: String?) {
        hostName = value
    }

    override fun getTimeout(): Int? {
        return timeoutValue
    }
}
