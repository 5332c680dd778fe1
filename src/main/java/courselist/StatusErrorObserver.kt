/*
 * Shows a dialog for any access check that did not grant access, and shows nothing when access is
 * granted. The helper supplies both the message and the icon for the status. The secondary
 * constructor takes both helpers from the fragment.
 */
package courselist

import app.access.UnitAccessStatusHelper
import app.widget.DialogHelper
import course.model.CourseAccessState

internal class StatusErrorObserver(
    private val accessHelper: UnitAccessStatusHelper, private val dialog: DialogHelper
) : (CourseListViewModel.StatusEvent) -> Unit {
    constructor(fragment: CourseListFragment) : this(fragment.unitAccessStatusHelper, fragment.dialogPresenter)

    override fun invoke(statusEvent: CourseListViewModel.StatusEvent) {
                val status = statusEvent.status

                // Building the status message text
                if (status != CourseAccessState.AccessGranted) {
                    val statusName = accessHelper.messageFor(status)
                    val icon = accessHelper.iconFor(status)
                    // For a prerequisite denial, the prerequisite names follow in bold on a new
                    // line as HTML. For example, message M and names N give M<br /><b>N</b>.
                    val message = if (status is CourseAccessState.AccessDeniedPrerequisitesRule) {
                        StringBuilder().append(statusName).append("<br /><b>")
                            .append(accessHelper.nameFor(status.prerequisites))
                            .append("</b>")
                            .toString()
                    } else {
                        statusName
                    }
                    dialog.show(message, icon = icon)
                }
            }
}
