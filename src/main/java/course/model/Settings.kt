/*
 * Declares connection and locale settings: locale, language, section and host can be set, while
 * timezone, base URL, API key, token and timeout are read-only.
 */
package course.model

interface Settings {
    fun getLocale(): String?
    fun setLocale(value: String?)
    fun getTimezone(): String?
    fun isEnabled(): Boolean?
    fun getBaseUrl(): String?
    fun getApiKey(): String?
    fun getToken(): String?
    fun getLanguage(): String?
    fun setLanguage(value: String?)
    fun getSection(): Section?
    fun setSection(value: Section?)
    fun getHost(): String?
    fun setHost(value: String?)
    fun getTimeout(): Int?
}
