package app.deeplink

/** Keeps the deep link the app was opened with until a screen handles or drops it. */
class DeepLinker {
    var pending: String? = null
        private set

    fun open(link: String) {
        pending = link
    }

    /** Drops the pending deep link; [notify] is false when the screen dropping it is going away. */
    fun clear(notify: Boolean = true) {
        pending = null
    }
}
