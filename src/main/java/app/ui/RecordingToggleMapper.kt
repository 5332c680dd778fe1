package app.ui

import app.rx.state.SharedObservable
import app.rx.state.toStateWithInitial
import app.ui.PlayerRecorderViewModel.ModeState
import io.reactivex.rxjava3.core.Observable as j_2
import app.util2.a_2
import java.util.concurrent.TimeUnit

class RecordingToggleMapper(private val viewModel: PlayerRecorderViewModel) : (Boolean) -> SharedObservable<ModeState> {

    /**
     * While recording, this emits a view state every tick interval on the background scheduler,
     * starting from IdleState. Otherwise it gives one RecorderState snapshot of the current
     * position and duration.
     */
    override fun invoke(isRecording: Boolean): SharedObservable<ModeState> {
        return if (isRecording) {
            j_2.interval(viewModel.tickInterval.millis, TimeUnit.MILLISECONDS)
                .observeOn(viewModel.schedulers.background())
                .map(viewModel::toViewState)
                .toStateWithInitial(ModeState.IdleState)
        } else {
            SharedObservable(
                j_2.just(
                    ModeState.RecorderState(
                        viewModel.recorderService.currentPosition,
                        viewModel.recorderService.duration
                    )
                ),
                a_2.b
            )
        }
    }

}
