package app.login

import common.DialogHelper
import users.UserAccount

internal class DeleteAccountClickHandler(private val fragment: LoginFragment, private val userAccount: UserAccount) :
        (DialogHelper.DialogInfo, DialogHelper.Buttons.DialogButton) -> Unit {
    override fun invoke(dialog: DialogHelper.DialogInfo, button: DialogHelper.Buttons.DialogButton) {
        // Both the dialog id and the button id must match; any other click is ignored.
        if (dialog.id == "LoginDialogDeleteAccount" && button.id == "LoginButtonDeleteAccount") {
            fragment.dialogController.deleteAccount(userAccount)
        }
    }
}
