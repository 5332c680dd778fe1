/*
 * Maps the recording flag to a shared stream of mode states.
 */
package app.ui

import app.rx.Driver as SharedObservable
import app.rx.state.toStateWithInitial
import app.ui.PlayerRecorderViewModel.ModeState
import io.reactivex.rxjava3.core.Observable
import app.util2.AppUtils
import java.util.concurrent.TimeUnit

class RecordingToggleMapper(private val viewModel: PlayerRecorderViewModel) : (Boolean) -> SharedObservable<ModeState> {

    override fun invoke(isRecording: Boolean): SharedObservable<ModeState> {
        // While recording, a tick every maxPositionStepMs, the first after one full period, is
        // mapped by toViewState on the background scheduler, with IdleState given as the initial
        // state.
        return if (isRecording) {
            Observable.interval(viewModel.session.maxPositionStepMs, TimeUnit.MILLISECONDS)
                .observeOn(viewModel.schedulers.background())
                .map(viewModel::toViewState)
                .toStateWithInitial(ModeState.IdleState)
        } else {
            // When not recording, a single RecorderState with false and the recorder's current
            // position is emitted; the position is read once, at call time.
            SharedObservable(
                Observable.just(
                    ModeState.RecorderState(false, viewModel.recorderService.currentPosition)
                ),
                AppUtils.INSTANCE
            )
        }
    }

}
