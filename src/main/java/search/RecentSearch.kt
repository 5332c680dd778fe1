package search

/**
 * A search the user made: its [term], where, and when (epoch milliseconds).
 */
data class RecentSearch(val term: String, val scope: SearchScope, val timestamp: Long)
