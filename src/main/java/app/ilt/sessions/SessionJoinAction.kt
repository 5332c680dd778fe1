/*
 * Shows the fragment's session sheet with the session's status and instructor. Nothing is shown
 * unless both the instructor name and the avatar are present.
 */
package app.ilt.sessions

internal class SessionJoinAction(private val fragment: IltFragment) : (SessionItemModel) -> Unit {
    override fun invoke(item: SessionItemModel) {
        with(fragment) {
            val name = item.instructorName ?: return
            val avatar = item.instructorAvatar ?: return
            showSessionSheet(item.status, name, avatar, null)
        }
    }
}
