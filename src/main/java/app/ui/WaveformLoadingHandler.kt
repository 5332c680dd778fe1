/*
 * Updates the waveform view and its loading label from the amplitude state. Loading shows a
 * loading message, idle shows a failure message, and ready passes its amplitudes to the waveform.
 * Every non-ready state clears the waveform to an empty list.
 */
package app.ui

import android.view.View
import app.webview.AmplitudeSource
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.util.view.PlayerRecorderView

class WaveformLoadingHandler(private val recorderView: PlayerRecorderView) :
    Function1<PlayerRecorderViewModel.AmplitudeState, Unit> {
    override fun invoke(state: PlayerRecorderViewModel.AmplitudeState) {
        // The label is hidden only for a ready state with no amplitudes. Example: a ready state
        // with real amplitudes keeps the label visible, but the branch below gives it empty text.
        recorderView.binding.textViewWaveformLoading.visibility =
            if (state is PlayerRecorderViewModel.AmplitudeState.Ready
                && state.amplitudes.isEmpty()
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
        recorderView.binding.textViewWaveformLoading.text =
            when (state) {
                is PlayerRecorderViewModel.AmplitudeState.LoadingAmplitude -> {
                    recorderView.context.getString(R.string.player_recorder_loading_waveform)
                }
                is PlayerRecorderViewModel.AmplitudeState.IdleAmplitude -> {
                    recorderView.context.getString(R.string.player_recorder_could_not_load_waveform)
                }
                is PlayerRecorderViewModel.AmplitudeState.Ready -> {
                    // The placeholder list is compared by equality, so a ready state still
                    // carrying placeholder amplitudes keeps showing the loading message.
                    state.amplitudes.takeIf { it == AmplitudeSource.PLACEHOLDER_AMPLITUDES }
                        ?.let {
                            recorderView.context.getString(R.string.player_recorder_loading_waveform)
                        }
                        ?: ""
                }
            }
        recorderView.binding.waveformView.amplitudes = (
            (state as? PlayerRecorderViewModel.AmplitudeState.Ready)
                ?.amplitudes
                ?: emptyList()
        )
    }
}
