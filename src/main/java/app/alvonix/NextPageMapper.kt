package app.alvonix

import app.rx.state.SharedObservable
import app.util2.AppUtils

/** Loads the next page when the list asks for more; otherwise gives None. */
class NextPageMapper(private val loader: NextPageLoader) : (Pair<Boolean, String>) -> SharedObservable<AppUtils, AppUtils.UpdateCommand> {
    override fun invoke(request: Pair<Boolean, String>): SharedObservable<AppUtils, AppUtils.UpdateCommand> =
        if (request.first) loader(request.second) else SharedObservable.just(AppUtils.UpdateCommand.None)
}
