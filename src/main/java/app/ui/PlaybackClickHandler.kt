/*
 * Decides whether the current track can be deleted. Only a file track returns true, and for it the
 * delete button gets a click listener bound to that track.
 */
package app.ui

import com.ixnolor.android.core.application.util.view.PlayerRecorderView

class PlaybackClickHandler(
    private val recorderView: PlayerRecorderView,
    private val viewModel: PlayerRecorderViewModel
) : Function1<PlayerRecorderView.TrackSource, Boolean> {
    override fun invoke(trackSource: PlayerRecorderView.TrackSource): Boolean {
        val isFileTrack = trackSource is PlayerRecorderView.TrackSource.FileTrack
        // Other track sources return false and leave any earlier click listener on the button in
        // place.
        if (isFileTrack) {
            recorderView.binding.buttonDelete.setOnClickListener(PlaybackClickListener(
                viewModel,
                trackSource,
                recorderView
            ))
        }
        return isFileTrack
    }
}
