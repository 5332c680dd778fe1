/*
 * Declares the content item a session links to: URL, MIME type, id, name, description and display
 * flags.
 */
package course.model

interface ContentItem {
    fun getUrl(): String
    fun getMimeType(): String
    fun getId(): Int
    fun getName(): String
    fun getDescription(): String
    fun isSettingsViewEnabled(): Boolean?
    fun getDisplayName(): String?
    fun getRequiresSettings(): Boolean?
}
