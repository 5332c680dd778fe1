package app.alvonix

import app.rx.state.CountedFlagObservable
import app.rx.state.SharedObservable
import app.util2.AppUtils

/** Whether the list selects users, read from the view model on each reset of the list. */
class SelectionModeLoader(private val viewModel: TestViewModel, private val loading: CountedFlagObservable) :
    (Unit) -> SharedObservable<AppUtils, Boolean> {
    override fun invoke(unit: Unit) = SharedObservable.just(viewModel.selectionEnabled)
}
