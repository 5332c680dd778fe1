/*
 * Wraps an ExoPlayer in a StyledPlayerView and exposes it through
 * UniversalVideoPlayer.PlayerControls. Construction builds and prepares the player, sets media
 * audio attributes and attaches the view to the given container; setSource then loads a URL.
 * setPaused records whether playback should resume, and play checks that flag or keepPlaying.
 * release frees the player and removes the view, and a released ExoPlayer cannot be used again.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import app.helpers.UtilityHelpers.detachFromParent
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.util.view.UniversalVideoPlayer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes

class ExoVideoPlayer(
    context: Context,
    container: ViewGroup,
    private val keepPlaying: Boolean
) : UniversalVideoPlayer.PlayerControls {

    private val player: ExoPlayer = ExoPlayer
        .Builder(context)
        .build()
        .apply {
            prepare()
            // With keepPlaying false, playback does not start by itself, and play resumes it only
            // after setPaused has set wasPlaying to true.
            setPlayWhenReady(keepPlaying)
        }

    private var wasPlaying: Boolean = false

    private val playerView = StyledPlayerView(context, null).apply {
        // remove fullscreen
        findViewById<ImageButton>(R.id.custom_fullscreen_button)?.visibility = View.GONE

        // The second argument, true, makes ExoPlayer handle audio focus itself for this media
        // usage.
        this@ExoVideoPlayer.player.setAudioAttributes(AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).setFlags(0).setUsage(C.USAGE_MEDIA).setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL).setSpatializationBehavior(C.SPATIALIZATION_BEHAVIOR_AUTO).build(), true)
    }

    init {
        attachTo(container)
    }

    override fun attachTo(group: ViewGroup) {
        // The view is removed from any earlier parent first, because addView rejects a child that
        // already has a parent; this lets attachTo move the same view between containers.
        detachFromParent(playerView)

        group.addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        playerView.player = player

        group.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {

                // The listener removes itself on the first layout pass, so it runs once for each
                // attachTo call.
                view.removeOnLayoutChangeListener(this)

                // Fixes the player view's width at the pixel width it got from that layout, in
                // place of MATCH_PARENT, so later changes to the container's width do not resize
                // it.
                val layoutParams = playerView.layoutParams as ViewGroup.LayoutParams
                layoutParams.width = playerView.width
                playerView.layoutParams = layoutParams
            }
        })
    }

    override fun setPaused(userActivated: Boolean) {
        // This is true only when the player's check passes and userActivated is false. play() then
        // resumes only in that case or when keepPlaying is set.
        wasPlaying = player.isPlaying() && !userActivated
        player.pause()
    }

    override fun play() {
        if (keepPlaying || wasPlaying) {
            player.play()
        }
    }

    override fun release() {
        player.release()
        detachFromParent(playerView)
    }

    /**
     * A null URL returns before the player is touched, so any current media item is kept.
     */
    override fun setSource(videoUrl: String?) {
        val mediaItem = MediaItem.fromUri(videoUrl ?: return)
        player.setMediaItem(mediaItem)
    }

    /**
     * Returns the flag saved by setPaused, not the player's live state, so it stays false until a
     * pause happens during playback without user action.
     */
    override fun isPlaying(): Boolean {
        return wasPlaying
    }
}
