package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Pauses playback when the app goes to the background. */
internal class PlayerLifecycleObserver(private val viewModel: PlayerRecorderViewModel) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_STOP) viewModel.session.player?.pause()
    }
}
