package app.test.ui

import app.dialog.DialogHelper

class ExitDialogHandler(val owner: TestFragment) : (DialogHelper.Dialog, DialogHelper.Result.Button) -> Unit {
    override fun invoke(dialog: DialogHelper.Dialog, button: DialogHelper.Result.Button) {
        // Acts only on the exit button of the exit dialog.
        if (dialog.id == "DialogExit" && button.id == "ButtonExit") {
            val presenter = owner.viewModel.activePresenter.get()
            // The presenter may already be collected; the test finishes anyway.
            if (presenter != null) {
                presenter.state.exiting = true
            }
            owner.finishTest()
        }
    }
}
