package app.ui

import app.ui.PlayerRecorderViewModel.AmplitudeState

/** Joins amplitudes into at most [WAVEFORM_BARS] bars by position, each bar the peak of its part. */
fun groupByPosition(amplitudes: List<Int>): AmplitudeState {
    if (amplitudes.size <= WAVEFORM_BARS) return AmplitudeState.Ready(amplitudes)
    return AmplitudeState.Ready(List(WAVEFORM_BARS) { bar ->
        amplitudes.subList(bar * amplitudes.size / WAVEFORM_BARS, (bar + 1) * amplitudes.size / WAVEFORM_BARS).maxOrNull() ?: 0
    })
}

const val WAVEFORM_BARS = 60
