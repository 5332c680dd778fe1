package messages

import app.widget.DialogHelper

/** The discard dialog's answer: its discard button closes the screen without the unsent reply. */
class DiscardLambda(val owner: MessageSingleFragment) : (DialogHelper.Dialog, DialogHelper.Event.Button) -> Unit {
    override fun invoke(dialog: DialogHelper.Dialog, button: DialogHelper.Event.Button) {
        if (button.id == "ButtonDiscard") owner.closeWithoutPrompt()
    }
}
