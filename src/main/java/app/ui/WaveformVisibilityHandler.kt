/*
 * Reacts to the recording-resumed flag by sizing the waveform, firing the start or completion
 * listeners, and scaling the main image. The view's pendingResume field holds the last flag, so
 * listeners and the animation run only when it changes. pendingStop and pendingPause latch each
 * listener to once per start or stop.
 */
package app.ui

import android.view.ViewGroup
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.util.view.PlayerRecorderView

class WaveformVisibilityHandler(
    private val recorderView: PlayerRecorderView,
    private val viewModel: PlayerRecorderViewModel
) : Function1<Boolean, Unit> {
    override fun invoke(resumed: Boolean) {
        // collapse the waveformView to 0 height when not recording
        val waveformLayoutParams = recorderView.binding.waveformView.layoutParams as ViewGroup.LayoutParams
        waveformLayoutParams.height = if (resumed) {
            recorderView.context.resources.getDimension(R.dimen.player_recorder_waveform_height)
                .toInt()
        } else {
            0
        }
        recorderView.binding.waveformView.layoutParams = waveformLayoutParams
        // notify the listeners and rescale the imageView only when the recording state changes
        if (recorderView.pendingResume != resumed) {
            if (resumed) {
                // Clearing pendingStart re-arms the minimum-length listener in
                // RecorderStateHandler for the new recording stretch.
                recorderView.pendingStart = false
                recorderView.pendingPause = false
                // pendingStop blocks a second start callback until a pause clears it.
                if (!recorderView.pendingStop) {
                    recorderView.recordingStartedListener?.invoke()
                    recorderView.pendingStop = true
                }
            } else {
                recorderView.pendingStop = false
                val file = viewModel.session.recordingFile
                if (!recorderView.pendingPause) {
                    // With no recording file the completion listener is skipped, but the latch
                    // below is still set.
                    file?.let { recorderView.recordingCompleteListener?.invoke(it) }
                    recorderView.pendingPause = true
                }
            }
            // Pausing grows the image to twice its size and resuming restores it, each over 300
            // ms.
            val scaleTo = if (resumed) {
                1f
            } else {
                2f
            }
            // animate scaling of image view
            recorderView.binding.imageViewMain
                .animate()
                .scaleX(scaleTo)
                .scaleY(scaleTo)
                .setDuration(300L)
                .start()
        }
        recorderView.pendingResume = resumed
    }

}
