/*
 * Acts only on the exit button of the exit dialog: it marks the active presenter's screen state as
 * exiting, then finishes the test.
 */
package app.test.ui

import app.widget.DialogHelper

class ExitDialogHandler(val owner: TestFragment) : (DialogHelper.Dialog, DialogHelper.Event.Button) -> Unit {
    override fun invoke(dialog: DialogHelper.Dialog, button: DialogHelper.Event.Button) {
        if (dialog.tag == "DialogExit" && button.id == "ButtonExit") {
            val presenter = owner.viewModel.activePresenter.get()
            // The weak reference may already be cleared; the test is finished either way.
            if (presenter != null) {
                presenter.screenState.exiting = true
            }
            owner.finishTest()
        }
    }
}
