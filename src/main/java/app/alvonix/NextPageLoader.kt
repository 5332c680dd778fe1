package app.alvonix

import app.rx.state.CountedFlagObservable
import app.rx.state.SharedObservable
import app.rx.state.toState
import app.rx.state.trackActivity
import app.util2.AppUtils

/** Loads the next page for a search term, counting it in loading; a failed page gives None. */
class NextPageLoader(
    private val viewModel: TestViewModel,
    private val loading: CountedFlagObservable,
    private val updateHandler: UpdateCommandHandler
) : (String) -> SharedObservable<AppUtils, AppUtils.UpdateCommand> {
    override fun invoke(term: String) = viewModel.nextPage(term).trackActivity(loading)
        .doOnNext { updateHandler(AppUtils.UpdateCommand.Item(it)) }
        .map<AppUtils.UpdateCommand> { AppUtils.UpdateCommand.Item(it) }
        .onErrorReturnItem(AppUtils.UpdateCommand.None).toState()
}
