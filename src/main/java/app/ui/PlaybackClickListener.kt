package app.ui

import android.view.View
import com.ixnolor.android.core.application.util.view.PlayerRecorderView

/** The delete button of a recorded track: deletes the recording and clears the player. */
class PlaybackClickListener(
    private val viewModel: PlayerRecorderViewModel,
    private val track: PlayerRecorderView.TrackSource,
    private val recorderView: PlayerRecorderView
) : View.OnClickListener {
    override fun onClick(v: View) {
        recorderView.deleteRecording()
        viewModel.loadSource(PlayerRecorderView.TrackSource.NoTrack)
        recorderView.recordingDeletedListener?.invoke()
    }
}
