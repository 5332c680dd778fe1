/*
 * Toggles a PlayerRecorderView's view model according to its current mode. In player mode it
 * pauses playback if playing and plays otherwise. In recorder mode it either hands a finished
 * recording to the player and switches to player mode, or starts a new recording. Other modes do
 * nothing.
 */
package app.ui

import com.ixnolor.android.core.application.util.view.PlayerRecorderView
import kotlinx.coroutines.delay
import java.util.concurrent.TimeUnit

internal suspend fun playerRecorderAttachJob(
    view: PlayerRecorderView
) {
    // Waits 200 ms first when a resume is pending and lastUpdate is below 500; returns without
    // action if there is no view model or no mode.
    if (view.pendingResume && view.lastUpdate < 500L) {
        delay(200)
    }
    val viewModel = view.viewModel
    val mode = viewModel?.modeSubject?.value ?: return
    when (mode) {
        PlayerRecorderView.Mode.PLAYER -> {
            if (
                viewModel.session.player?.isPlaying == true
            ) {
                viewModel.session.player?.pause()
            } else {
                viewModel.session.player?.play()
            }
        }
        PlayerRecorderView.Mode.RECORDER -> {
            val isRecording = viewModel.isRecordingSubject.value ?: false
            if (isRecording) {
                val localFile = viewModel.getRecordingFile()
                if (localFile != null) {
                    viewModel.loadSource(PlayerRecorderView.TrackSource.FileTrack(localFile))
                    viewModel.setMode(PlayerRecorderView.Mode.PLAYER)
                }
            } else {
                val session = viewModel.session
                // Caps the recording at two hours and keeps only its first emission, false if
                // none; the recorder's file is then saved on the session, and an error publishes
                // not recording.
                viewModel.disposables.add(
                        viewModel.recorderService.record(
                            session.recordingFile,
                            TimeUnit.HOURS.toMillis(2),
                            session.maxPositionStepMs
                        )
                        .first(false).toObservable()
                    .subscribe({
                        session.recordingFile = viewModel.recorderService.file
                        viewModel.isRecordingSubject.onNext(it)
                    }, {
                        viewModel.isRecordingSubject.onNext(false)
                    })
                )
            }
        }
        else -> {}
    }
}
