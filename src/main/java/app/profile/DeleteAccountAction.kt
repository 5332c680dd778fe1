package app.profile

import users.UserAccount
import app.widget.DialogHelper.Dialog
import app.widget.DialogHelper.Event

/**
 * Handles the button clicks inside the delete account dialog.
 */
class DeleteAccountAction(
    private val owner: ProfileFragment,
    private val userAccount: UserAccount,
) : (Dialog, Event.Button) -> Unit {


    /**
     * Called if a button is clicked inside a dialog. Filters click actions.
     */
    override fun invoke(dialog: Dialog, button: Event.Button) {
        // Both the dialog tag and the button id must match. Clicks from other dialogs or other
        // buttons do nothing.
        val clickMatch = dialog.tag == "DialogDeleteAccount"
        // only delete the account if the correct event has been triggered
        if (clickMatch && button.id == "ButtonDeleteAccount") {
            // Emits the account given at construction, not one read from the dialog.
            owner.deleteAccountSubject.onNext(userAccount)
        }
    }
}
