package app.offline

/** The ids of requests sent but not yet settled. */
class PendingRequestTracker {
    @JvmField val store: MutableSet<String> = mutableSetOf()
}
