/*
 * Turns each tick into an interval on the main scheduler that rebuilds the player's mode state at
 * once and then every position step.
 */
package app.events

import app.ui.PlayerRecorderViewModel
import app.ui.PlayerRecorderViewModel.ModeState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

/** While playing, the player's position and duration every minPositionStepMs. */
internal class PlayingTimerMapper(private val viewModel: PlayerRecorderViewModel, private val isPlaying: Boolean) : Function<Long, Observable<ModeState>> {
    /**
     * The tick's value is not read, and every state built here carries the isPlaying flag given at
     * construction.
     */
    override fun apply(tick: Long): Observable<ModeState> =
        Observable.interval(0, viewModel.session.minPositionStepMs, TimeUnit.MILLISECONDS, viewModel.schedulers.main())
            .map { ModeState.buildState(viewModel, isPlaying) }
}
