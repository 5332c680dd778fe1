package app.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import app.helpers.UtilityHelpers.detachFromParent
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.util.view.UniversalVideoPlayer
import com.google.android.exoplayer2.BasePlayer as e_2
import com.google.android.exoplayer2.MediaItem as l1_2
import com.google.android.exoplayer2.ExoPlayer as r_2
import com.google.android.exoplayer2.ExoPlayer as s0_2
import com.google.android.exoplayer2.audio.AudioAttributes as d_2

class ExoVideoPlayer(
    context: Context,
    container: ViewGroup,
    private val keepPlaying: Boolean
) : UniversalVideoPlayer.PlayerControls {

    private val player: r_2 = r_2
        .Builder(context)
        .build()
        .apply {
            val impl = this as s0_2
            impl.prepare()
            val loop = keepPlaying
            impl.setPlayWhenReady(loop)
        }

    /**
     * Decides whether play() resumes. It is only set in setPaused, so isPlaying reports this
     * stored value.
     */
    private var wasPlaying: Boolean = false

    private val playerView = StyledPlayerView(context, null).apply {
        // remove fullscreen
        findViewById<ImageButton>(R.id.custom_fullscreen_button)?.visibility = View.GONE

        (this@ExoVideoPlayer.player as s0_2).setAudioAttributes(d_2.Builder().setContentType(2).setFlags(0).setUsage(1).setAllowedCapturePolicy(1).setSpatializationBehavior(0).build(), true)
    }

    init {
        attachTo(container)
    }

    override fun attachTo(group: ViewGroup) {
        // The view is removed from any previous parent first. A view with a parent cannot be added
        // again, so this lets attachTo move the same view between containers.
        detachFromParent(playerView)

        group.addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        playerView.player = player

        group.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {

                // This listener runs once: it unregisters on the first layout pass, then replaces
                // MATCH_PARENT with the laid-out pixel width.
                view.removeOnLayoutChangeListener(this)

                val layoutParams = playerView.layoutParams as ViewGroup.LayoutParams
                layoutParams.width = playerView.width
                playerView.layoutParams = layoutParams
            }
        })
    }

    override fun setPaused(paused: Boolean) {
        // This is true only when the player's check passes and paused is false. play() then
        // resumes only in that case or when keepPlaying is set.
        wasPlaying = (player as e_2).isPlaying() && !paused
        (player as e_2).pause()
    }

    override fun play() {
        if (keepPlaying || wasPlaying) {
            (player as e_2).play()
        }
    }

    override fun release() {
        (player as s0_2).release()
        detachFromParent(playerView)
    }

    override fun setSource(videoUrl: String?) {
        val mediaItem = l1_2.fromUri(videoUrl ?: return)
        (player as e_2).setMediaItem(mediaItem)
    }

    override fun isPlaying(): Boolean {
        return wasPlaying
    }
}
