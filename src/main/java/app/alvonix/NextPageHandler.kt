package app.alvonix

import app.util2.AppUtils

/** Sends a next page to the list, appended to what it shows. */
class NextPageHandler(private val inputs: TestViewModel.Inputs) : (AppUtils.UpdateCommand) -> Unit {
    override fun invoke(command: AppUtils.UpdateCommand) {
        if (command is AppUtils.UpdateCommand.Item) inputs.listUpdates.onNext(command)
    }
}
