package app.model

import okhttp3.Call

/**
 * A unit content download waiting or running: the unit it fetches ([trackId]) and the call fetching
 * its file. One marked [removed] is not started any more.
 */
class ActivityItem(val trackId: Int?, val call: Call) {
    var removed: Boolean = false
}
