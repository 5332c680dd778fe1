/*
 * Maps a mode state to an amplitude state; the mode argument is ignored and only the recorder
 * service's current amplitudes decide the result.
 */
package app.ui

import app.ui.PlayerRecorderViewModel.AmplitudeState
import app.ui.PlayerRecorderViewModel.ModeState
import uh.RecorderService as AudioRecorder

class EmptyListMapper(private val viewModel: PlayerRecorderViewModel) : (ModeState) -> AmplitudeState {

    override fun invoke(modeState: ModeState): AmplitudeState {
        val amplitudes = viewModel.recorderService.amplitudes
        return when (amplitudes) {
            // A value equal to EMPTY_AMPLITUDES gives IdleAmplitude, and any other value is
            // wrapped in Ready.
            AudioRecorder.EMPTY_AMPLITUDES -> AmplitudeState.IdleAmplitude
            else -> AmplitudeState.Ready(amplitudes)
        }
    }
}
