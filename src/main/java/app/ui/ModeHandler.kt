/*
 * Switches the main image and primary button for a new mode and returns the boolean stream that
 * drives the next updates. Player mode shows the play icon, restores the waveform height and feeds
 * playing flags to PlayingIconUpdater. Recorder mode shows the stop icon and feeds recording flags
 * to WaveformVisibilityHandler. A null or NOT_SET mode shows the animated loader and returns an
 * empty stream.
 */
package app.ui

import androidx.core.view.updateLayoutParams
import app.rx.Driver
import app.helpers.startAnimation
import app.helpers.stopAnimation
import app.util2.AppUtils
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.util.view.PlayerRecorderView
import io.reactivex.rxjava3.core.Observable

class ModeHandler(
    private val recorderView: PlayerRecorderView,
    private val viewModel: PlayerRecorderViewModel
) : Function1<PlayerRecorderView.Mode?, Driver<Boolean>> {
    override fun invoke(mode: PlayerRecorderView.Mode?): Driver<Boolean> {
        // Stopped on every call, so a loader started by an earlier NOT_SET call does not keep
        // running under the new icon.
        recorderView.loaderDrawable?.stopAnimation()
        // A null mode leaves the button enabled, because null differs from NOT_SET; only NOT_SET
        // disables it.
        recorderView.binding.buttonPrimary.isEnabled =
            mode != PlayerRecorderView.Mode.NOT_SET

        when (mode) {
            PlayerRecorderView.Mode.PLAYER -> {
                recorderView.animateSwapImage(
                    R.drawable.ic_player_play,
                    1f,
                )
                // WaveformVisibilityHandler collapses the waveform to zero height while recording
                // is not resumed, so player mode sets it back to the full dimension.
                recorderView.binding.waveformView.updateLayoutParams {
                    height = recorderView.context.resources.getDimension(R.dimen.player_recorder_waveform_height)
                        .toInt()
                }


                return viewModel.playingObservable
                    .doOnNext(PlayingIconUpdater(recorderView))
            }
            PlayerRecorderView.Mode.RECORDER -> {
                recorderView.animateSwapImage(
                    R.drawable.ic_audio_recorder_stop,
                    2f,
                )
                return viewModel.recordingObservable
                    .doOnNext(WaveformVisibilityHandler(recorderView, viewModel))
            }
            null, PlayerRecorderView.Mode.NOT_SET -> {
                recorderView.binding.imageViewMain.setImageDrawable(recorderView.loaderDrawable)
                recorderView.loaderDrawable?.startAnimation()
                // Emits nothing, so no further icon or waveform updates come from this mode until
                // another mode arrives.
                return Driver(Observable.empty<Boolean>(), AppUtils.INSTANCE)
            }
        }
    }
}
