package state

import store.ThemeStateStore

/** Holds the app's one store of screen states kept across a theme change. */
object ThemeStateRegistry {
    val store: Any = ThemeStateStore()
}
