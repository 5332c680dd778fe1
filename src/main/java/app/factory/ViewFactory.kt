package app.factory

/** Makes a new view object for a screen. */
interface ViewFactory {
    fun create(): Any
}
