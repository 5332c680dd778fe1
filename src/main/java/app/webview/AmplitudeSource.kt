package app.webview

/** Amplitudes shown while a track's waveform is still being read. */
object AmplitudeSource {
    val PLACEHOLDER_AMPLITUDES: List<Int> = listOf(-1)
}
