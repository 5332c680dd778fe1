package login

import app.widget.DialogHelper
import users.UserAccount

/** Deletes the account when its delete dialog is confirmed. */
class DeleteAccountDialogListener(private val fragment: LoginFragment, private val account: UserAccount) : (DialogHelper.Dialog, DialogHelper.Event.Button) -> Unit {
    override fun invoke(dialog: DialogHelper.Dialog, button: DialogHelper.Event.Button) {
        if (dialog.tag == "LoginDialogDeleteAccount" && button.id == "LoginButtonDeleteAccount") {
            fragment.deleteAccountSubject.onNext(account)
        }
    }
}
