/*
 * Maps the playing flag to player states. While playing, it waits minPositionStepMs (100 ms by
 * default), moves to the main scheduler and hands the tick to PlayingTimerMapper, starting from
 * IdleState. While paused, it emits one snapshot from ModeState.buildState. It runs under a
 * switchMap, so each flag change cancels any pending timer chain.
 */
package app.ui

import app.rx.Driver as SharedObservable
import app.rx.state.toStateWithInitial
import io.reactivex.rxjava3.core.Observable
import app.events.PlayingTimerMapper
import app.util2.AppUtils
import java.util.concurrent.TimeUnit

internal class PlayingStateMapper(
    private val viewModel: PlayerRecorderViewModel
) : (
    Boolean
) -> SharedObservable<PlayerRecorderViewModel.ModeState> {

    override fun invoke(
        isPlaying: Boolean
    ): SharedObservable<PlayerRecorderViewModel.ModeState> =
        if (isPlaying)
            /**
             * Observable.timer emits once and completes, so any further updates depend on what
             * PlayingTimerMapper returns.
             */
            Observable
                .timer(
                    this.viewModel.session.minPositionStepMs,
                    TimeUnit.MILLISECONDS
                )
                .observeOn(this.viewModel.schedulers.main())
                .switchMap(
                    PlayingTimerMapper(
                        this.viewModel,
                        isPlaying
                    )
                )
                .toStateWithInitial(
                    PlayerRecorderViewModel.ModeState.IdleState
                )
        else
            SharedObservable(
                Observable
                    .just(
                        PlayerRecorderViewModel.ModeState.buildState(
                            this.viewModel,
                            isPlaying
                        )
                    ),
                AppUtils.INSTANCE
            )

}
