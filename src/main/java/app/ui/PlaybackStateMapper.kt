/*
 * Turns a track source into the stream of player states. It ignores the source value and follows
 * the view model's playing flag, switching to a fresh PlayingStateMapper stream each time that
 * flag changes.
 */
package app.ui

import app.rx.Driver as SharedObservable
import com.ixnolor.android.core.application.util.view.PlayerRecorderView

internal class PlaybackStateMapper(
    private val viewModel: PlayerRecorderViewModel
) : (
    PlayerRecorderView.TrackSource
) -> SharedObservable<PlayerRecorderViewModel.ModeState> {

    override fun invoke(
        source: PlayerRecorderView.TrackSource
    ): SharedObservable<PlayerRecorderViewModel.ModeState> =
        this.viewModel.playingObservable
            .switchMap(
                PlayingStateMapper(
                    this.viewModel
                )
            )

}
