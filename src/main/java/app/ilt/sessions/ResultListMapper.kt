/*
 * Turns each screen state into the session list to show. A successful load is cached on the view
 * model, and a failure reports its error and reuses that cache.
 */
package app.ilt.sessions

import app.ilt.sessions.IltViewModel.ErrorType
import app.ilt.sessions.IltViewModel.ScreenState
import io.reactivex.rxjava3.subjects.PublishSubject as HotPublishSubject

class ResultListMapper(
	private val results: HotPublishSubject<ErrorType>,
	private val state: IltViewModel
) : (ScreenState) -> List<SessionItemModel>? {
	override fun invoke(result: ScreenState): List<SessionItemModel>? = when (result) {
		is ScreenState.Loaded -> {
			// A Loaded state with null unitInfo returns null and clears the cache, so a later
			// failure gives an empty list.
			state.state.unitInfo = result.unitInfo
			result.unitInfo?.sessions
		}
		is ScreenState.Failed -> {
			results.onNext(result.error)
			// Fall back to the sessions of the last successful load
			state.state.unitInfo?.sessions ?: emptyList()
		}
	}
}
