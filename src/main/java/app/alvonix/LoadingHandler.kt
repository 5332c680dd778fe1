package app.alvonix

import app.util2.AppUtils

/** Shows or hides the list's loading row. */
class LoadingHandler(private val inputs: TestViewModel.Inputs) : (Boolean) -> Unit {
    override fun invoke(loading: Boolean) = inputs.listUpdates.onNext(AppUtils.UpdateCommand.Loading(loading))
}
