package helpers

import unit.PlaybackControl

/** Turns the background refresh of content, progress and messages on or off for the screen shown. */
class DiscussionRefresher(private val synchronizer: PlaybackControl) {
    fun setAutoRefresh(enabled: Boolean) {
        synchronizer.setActive(enabled)
    }
}
