/*
 * Keeps one video player in a container and drives it from a lifecycle. It picks a YouTube-based
 * player when the URL yields a YouTube id and an ExoVideoPlayer otherwise. On resume the player
 * plays, and on pause it pauses without marking this as a user action. The constructor registers
 * with the lifecycle and builds the player at once; callers change videoUrl and then call
 * updatePlayer. attachTo moves the player to another container and, when it can, to that
 * container's lifecycle.
 */
package com.ixnolor.android.core.application.util.view

import android.app.Application
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import app.ui.ExoVideoPlayer
import app.ui.YouTubeVideoPlayer

import video.VideoUrlMatcher

class UniversalVideoPlayer(
    var videoUrl: String?,
    playerContainer: ViewGroup,
    private var lifecycle: Lifecycle,
    val fullscreen: Boolean = false,
) : LifecycleEventObserver, KoinComponent {

    private var container: ViewGroup = playerContainer
    private var player: PlayerControls? = null
    val playback: PlayerControls? get() = player
    private val application: Application by inject()

    init {
        lifecycle.addObserver(this)
        updatePlayer()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> this.player?.play()
            Lifecycle.Event.ON_PAUSE -> this.player?.setPaused(userActivated = false)
            else -> Unit
        }
    }

    fun updatePlayer() {
        when {
            // Does nothing while the lifecycle is INITIALIZED or DESTROYED.
            false == lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) -> return
        }

        val videoId = VideoUrlMatcher.youTubeId(videoUrl)

        (videoId != null).let { useYouTube ->
            when (useYouTube) {
                // A player of the right kind is kept and only gets the new source. Otherwise the
                // old player is released before its replacement is built.
                true -> when (player) {
                    is YouTubeVideoPlayer -> Unit
                    else -> {
                        player?.release()
                        player = YouTubeVideoPlayer(application, this.container, fullscreen)
                    }
                }
                else -> when (player) {
                    is ExoVideoPlayer -> Unit
                    else -> {
                        player?.release()
                        player = ExoVideoPlayer(application, this.container, fullscreen)
                    }
                }
            }
        }

        player?.setSource(videoUrl)

        if (null != player) container.visibility = View.VISIBLE
    }

    fun attachTo(container: ViewGroup) {
        if (this.container == container) return

        container.visibility = View.VISIBLE
        this.container = container

        // If the new container has no lifecycle owner, the player stays attached but unobserved.
        // The lifecycle field still points at the old lifecycle, and updatePlayer keeps checking
        // that one.
        lifecycle.removeObserver(this)
        // Only re-observe when the new container has a lifecycle owner
        this.container.findViewTreeLifecycleOwner()?.lifecycle?.let { ownerLifecycle ->
            lifecycle = ownerLifecycle
            ownerLifecycle.addObserver(this)
        }
        player?.attachTo(this.container)
    }

    interface PlayerControls {

        fun setSource(url: String?)
        fun setPaused(userActivated: Boolean)
        fun isPlaying(): Boolean
        fun attachTo(container: ViewGroup)
        fun play()
        fun release()
        /**
         * Returns isPlaying unless an implementation overrides it.
         */
        fun isActive() = isPlaying()
    }
}
