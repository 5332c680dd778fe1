/*
 * Reconfigures the recorder view's waveform, seek bar and loading label whenever the player or
 * recorder mode changes. Recorder mode makes the waveform use a constant maximum, resets the seek
 * position to zero and hides the loading text. Player mode attaches a seek listener bound to the
 * view model, uses the normal waveform colour and shows the loading text.
 */
package app.ui

import android.view.View
import androidx.core.content.ContextCompat
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.util.view.PlayerRecorderView

class ModeChangedHandler(
    private val recorderView: PlayerRecorderView,
    private val viewModel: PlayerRecorderViewModel
) : Function1<PlayerRecorderView.Mode, Unit> {
    override fun invoke(mode: PlayerRecorderView.Mode) {
        recorderView.binding.waveformView
            .useConstantMax = mode == PlayerRecorderView.Mode.RECORDER
        if (mode == PlayerRecorderView.Mode.RECORDER) {
            // Only recorder mode resets the seek position; other modes leave the previous position
            // untouched.
            recorderView.binding.seekView.positionPercent = 0f
        }
        // Any mode other than PLAYER clears the listener, so dragging the seek bar no longer
        // reaches the view model while recording or while the mode is unset.
        recorderView.binding.seekView.onSeekListener = (
            if (mode == PlayerRecorderView.Mode.PLAYER) SeekListener(
                viewModel
            ) else null
        )
        recorderView.binding.waveformView
            .waveColor = (
                ContextCompat.getColor(
                    recorderView.context,
                    if (mode == PlayerRecorderView.Mode.PLAYER) {
                        R.color.waveform_view_paint
                    } else {
                        R.color.waveform_view_paint_recording
                    }
                )
            )

        recorderView.binding.textViewWaveformLoading.visibility =
            if (mode == PlayerRecorderView.Mode.RECORDER) View.GONE else View.VISIBLE
    }
}
