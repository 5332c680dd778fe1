/*
 * Swaps the player icon between play and stop as the playing flag changes. The view's
 * pendingDelete field stores the last flag, so a repeated value skips the animation.
 */
package app.ui

import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.util.view.PlayerRecorderView

class PlayingIconUpdater(private val recorderView: PlayerRecorderView) :
    Function1<Boolean, Unit> {
    override fun invoke(playing: Boolean) {
        if (recorderView.pendingDelete != playing) {
            recorderView.animateSwapImage(
                if (playing) R.drawable.ic_player_stop else R.drawable.ic_player_play,
                1f,
            )
        }
        recorderView.pendingDelete = playing
    }
}
