package store

/** Screen states saved by key before a theme change recreates the screens. */
class ThemeStateStore {
    var states: Map<String, Any>? = null
}
