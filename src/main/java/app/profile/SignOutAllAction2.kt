package app.profile

import app.widget.DialogHelper.Dialog
import app.widget.DialogHelper.Event

/**
 * Handles the button clicks inside the sign out of all accounts dialog.
 */
class SignOutAllAction2(
    private val owner: ProfileFragment,
) : (Dialog, Event.Button) -> Unit {

    /**
     * Called if a button is clicked inside a dialog. Filters click actions.
     */
    override fun invoke(dialog: Dialog, button: Event.Button) {
        // Both the dialog tag and the button id must match before sign-out of all accounts is
        // emitted. Any other click is ignored.
        val clickMatch = dialog.tag == "DialogSignOutOfAll"
        // only logout if the correct event has been triggered
        if (clickMatch && button.id == "ButtonSignOutOfAll") {
            owner.signOutOfAllAccountsSubject.onNext(Unit)
        }
    }
}
