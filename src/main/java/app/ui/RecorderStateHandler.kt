/*
 * Renders each view-model mode state onto the recorder view's status text and seek bar. Player
 * states show the position over the duration and move the seek bar. Recorder states show the
 * elapsed time, fire the minimum-length listener once and store the last update. Idle states
 * change nothing.
 */
package app.ui

import android.view.View
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.util.view.PlayerRecorderView

class RecorderStateHandler(private val recorderView: PlayerRecorderView) :
    Function1<PlayerRecorderViewModel.ModeState, Unit> {
    override fun invoke(modeState: PlayerRecorderViewModel.ModeState) {
        when (modeState) {
            is PlayerRecorderViewModel.ModeState.PlayerState -> {
                if (recorderView.binding.textViewStatus.visibility != View.VISIBLE) {
                    recorderView.binding.textViewStatus.visibility = View.VISIBLE
                }
                // Example: position 30000 and duration 120000 give 0.25. A zero duration makes
                // this float division NaN or infinite rather than throwing.
                recorderView.binding.seekView.positionPercent = modeState.position.toFloat() / modeState.duration
                recorderView.binding.textViewStatus.text =
                    recorderView.context.getString(
                        R.string.player_recorder_player_position,
                        recorderView.formatRecordingPosition(modeState.position),
                        recorderView.formatRecordingPosition(modeState.duration)
                    )

            }
            is PlayerRecorderViewModel.ModeState.RecorderState -> {

                val timePosition = modeState.timeElapsed
                // pendingStart works as a once-per-recording latch. Once elapsed time reaches
                // minRecordingLength, the listener fires and the flag blocks repeats until
                // WaveformVisibilityHandler clears it on resume.
                if (!recorderView.pendingStart && timePosition >= recorderView.minRecordingLength) {
                    recorderView.minLengthListener?.invoke()
                    recorderView.pendingStart = true
                }

                recorderView.binding.textViewStatus.text =
                    recorderView.formatRecordingPosition(modeState.timeElapsed)
                // Zero elapsed time hides the status, so a fresh recording shows no timer until
                // time advances.
                if (modeState.timeElapsed == 0L) {
                    recorderView.binding.textViewStatus.visibility = View.GONE
                } else if (recorderView.binding.textViewStatus.visibility != View.VISIBLE) {
                    recorderView.binding.textViewStatus.visibility = View.VISIBLE
                }
                // Every recorder update is stored, including zero.
                recorderView.lastUpdate = modeState.timeElapsed
            }
            is PlayerRecorderViewModel.ModeState.IdleState -> {}
        }
    }
}
