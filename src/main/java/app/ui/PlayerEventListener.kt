/*
 * Forwards ExoPlayer play/pause changes into the view model's playing subject. When playback stops
 * at or past the end, it first rewinds to the start and pauses.
 */
package app.ui

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

internal class PlayerEventListener(
    private val player: ExoPlayer,
    private val viewModel: PlayerRecorderViewModel
) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // C.TIME_UNSET is negative, so the `duration >= 0` check skips tracks whose length is
        // still unknown.
        if (!isPlaying && player.duration >= 0L && player.currentPosition >= player.duration){
            viewModel.seekTo(0L)
            player.pause()
        }

        viewModel.isPlayingSubject.onNext(isPlaying)
    }
}
