package app.alvonix

import app.util2.AppUtils

/** Sends a first page to the list, replacing what it showed. */
class FirstPageHandler(private val inputs: TestViewModel.Inputs) : (AppUtils.UpdateCommand.Batch) -> Unit {
    override fun invoke(batch: AppUtils.UpdateCommand.Batch) = inputs.listUpdates.onNext(batch)
}
