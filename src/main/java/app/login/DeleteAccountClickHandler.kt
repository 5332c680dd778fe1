package app.login

import app.widget.DialogHelper
import login.LoginFragment
import users.UserAccount

internal class DeleteAccountClickHandler(private val fragment: LoginFragment, private val userAccount: UserAccount) :
        (DialogHelper.Dialog, DialogHelper.Event.Button) -> Unit {
    override fun invoke(dialog: DialogHelper.Dialog, button: DialogHelper.Event.Button) {
        // Both the dialog tag and the button id must match; any other click is ignored.
        if (dialog.tag == "LoginDialogDeleteAccount" && button.id == "LoginButtonDeleteAccount") {
            fragment.deleteAccountSubject.onNext(userAccount)
        }
    }
}
