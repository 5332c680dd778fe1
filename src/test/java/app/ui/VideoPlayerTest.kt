/*
 * Checks UniversalVideoPlayer hosted in a bare AppCompatActivity. For the unit's media URL it
 * builds an ExoPlayer view whose speed menu works and whose playback follows the activity's pause
 * and resume. For a YouTube watch address it builds a WebView whose page carries the video id.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.data.StubServerTest
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.util.view.UniversalVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * The video unit's player in an activity of its own (interim, until the unit screen is in): ExoPlayer
 * gets the video unit's media URL on the stand-in server, its speed setting acts, and the full-screen
 * player plays on after a pause; a YouTube address gets the web player.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest : StubServerTest() {

    /**
     * Collects every TextView under root, depth-first; other leaf views add nothing.
     */
    private fun texts(root: View): List<TextView> = when (root) {
        is TextView -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the shown text in the settings popup window. */
    private fun clickInPopup(text: String) {
        val wm = WindowManagerGlobal.getInstance()
        // The settings popup is a window of its own, so every root window is searched. The first
        // shown TextView with exactly that text is taken, and the click goes to it or to its
        // nearest ancestor with a click listener.
        wm.viewRootNames.map { wm.getRootView(it) }.flatMap { texts(it) }.first { it.text.toString() == text && it.isShown }
            .let { generateSequence<View>(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() }.performClick() }
        // Idling runs the work posted by the click before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun exoPlayerPlaysTheUnitUrlAtTheChosenSpeedAndFullScreenPlaysOn() {
        val url = server.baseUrl + "media/welcome.mp4" // unit 1001 of the seed
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val activity = controller.get().apply { setTheme(R.style.AppTheme) }
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        UniversalVideoPlayer(url, container, activity.lifecycle, fullscreen = true)
        // Moves the activity through start and resume so that lifecycle-bound player work runs
        // before the view is read.
        controller.start().resume().visible()
        val view = container.getChildAt(0) as StyledPlayerView
        val player = view.player as ExoPlayer
        assertEquals(url, player.currentMediaItem!!.localConfiguration!!.uri.toString())

        view.showController()
        view.findViewById<View>(com.google.android.exoplayer2.ui.R.id.exo_settings).performClick()
        // Opens the speed submenu by ExoPlayer's own label, then picks 1.5x.
        clickInPopup(activity.getString(com.google.android.exoplayer2.ui.R.string.exo_controls_playback_speed))
        clickInPopup("1.5x")
        assertEquals(1.5f, player.playbackParameters.speed)

        // The player is expected to stop wanting to play on pause and to play again after resume.
        controller.pause()
        assertFalse(player.playWhenReady)
        controller.resume()
        assertTrue(player.playWhenReady)
        controller.close()
    }

    @Test
    fun youTubeAddressGetsTheWebPlayerWithItsVideoId() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val activity = controller.get().apply { setTheme(R.style.AppTheme) }
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        UniversalVideoPlayer("https://www.youtube.com/watch?v=abcdefghijk", container, activity.lifecycle)
        val page = shadowOf(container.getChildAt(0) as WebView).lastLoadData.data
        // The video id is expected in the player settings of the loaded page.
        assertTrue(page.contains("\"videoId\" : \"abcdefghijk\""))
        controller.close()
    }
}
