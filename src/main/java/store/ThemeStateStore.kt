package store

import state.ThemeStateRegistry

/** Screen states saved by key before a theme change recreates the screens. */
class ThemeStateStore {
    var extras: Map<String, Any>? = null

    /** Set while the screens recreated by a theme change still have to restore their saved states. */
    var restorePending = false

    companion object {
        /** The app's one store. */
        val instance: ThemeStateStore get() = ThemeStateRegistry.store as ThemeStateStore
    }
}
