/*
 * Plays a unit's video in a UniversalVideoPlayer tied to this fragment's lifecycle. The unit timer
 * starts whenever the page is displayed, and the player's playback is released when the view is
 * destroyed.
 */
package app.unit.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.config.AppConfig
import app.unit.UnitPageFragment
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.util.view.UniversalVideoPlayer
import org.koin.android.ext.android.inject

/** The page of a video unit: its video (served, or on YouTube) in the app's player; paused when the page is left. */
class UnitVideoFragment : BaseUnitFragment(R.layout.fragment_unit_video) {

    override val unitState = UnitState { (parentFragment as? UnitPageFragment)?.pageViewModel?.pageState?.unit }
    private val config: AppConfig by inject()
    private var player: UniversalVideoPlayer? = null

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // The unit's path is made absolute through the app config; with no unit or no path the
        // player gets a null URL.
        val url = unitState.currentUnit()?.getPath()?.let(config::absoluteUrl)
        player = UniversalVideoPlayer(url, view.findViewById<ViewGroup>(R.id.video_container), lifecycle)
        super.onViewCreated(view, bundle)
    }

    override fun handleDisplay() {
        super.handleDisplay()
        startUnitTimer()
    }

    override fun handleSuspend() {
        super.handleSuspend()
        player?.playback?.setPaused(false)
    }

    override fun onDestroyView() {
        // Playback is released and the player dropped before the base teardown, so no reference to
        // it outlives the view.
        player?.playback?.release()
        player = null
        super.onDestroyView()
    }
}
