/*
 * Maps a mode to a boolean stream. In player mode each emission of the view model's state stream
 * goes through PlaybackClickHandler, which wires the delete button for file tracks and reports
 * whether the track is one.
 */
package app.ui

import app.rx.Driver
import app.util2.AppUtils
import com.ixnolor.android.core.application.util.view.PlayerRecorderView
import io.reactivex.rxjava3.core.Observable

class ModeFlowMapper(
    private val viewModel: PlayerRecorderViewModel,
    private val recorderView: PlayerRecorderView
) : Function1<PlayerRecorderView.Mode, Driver<Boolean>> {
    override fun invoke(mode: PlayerRecorderView.Mode): Driver<Boolean> = when (mode) {
        PlayerRecorderView.Mode.PLAYER -> viewModel
            .stateObservable
            .map(
                PlaybackClickHandler(
                    recorderView,
                    viewModel
                )
            )
        else -> Driver(Observable.just(false), AppUtils.INSTANCE)
    }
}
