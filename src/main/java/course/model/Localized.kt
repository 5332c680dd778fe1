/*
 * Declares one locale's version of a section's text: title, description, body and summary.
 */
package course.model

interface Localized {
    fun getLocale(): String?
    fun getTitle(): String?
    fun getDescription(): String?
    fun getLanguage(): String?
    fun getId(): String?
    fun getBody(): String?
    fun getSummary(): String?
}
