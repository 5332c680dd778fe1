package app.alvonix

import app.rx.state.CountedFlagObservable
import app.rx.state.ErrorSubject
import app.rx.state.SharedObservable
import app.rx.state.toState
import app.rx.state.trackActivity
import app.rx.state.trackFlowErrors
import app.util2.AppUtils

/**
 * Loads the first page for a search term, counting it in loading and reporting errors to errors; a
 * failed load gives an empty page, so the list under the new term is empty and its error shows.
 */
class FirstPageLoader(
    private val viewModel: TestViewModel,
    private val loading: CountedFlagObservable,
    private val errors: ErrorSubject,
    private val updateHandler: UpdateCommandHandler
) : (String) -> SharedObservable<AppUtils, AppUtils.UpdateCommand.Batch> {
    override fun invoke(term: String) = viewModel.firstPage(term).trackActivity(loading).trackFlowErrors(errors)
        .defaultIfEmpty(emptyList())
        .doOnNext { updateHandler(AppUtils.UpdateCommand.Item(it)) }
        .map { AppUtils.UpdateCommand.Batch(it) }.toState()
}
