package helpers

/** How the app is hosted: embedded in another app, or on its own. */
class HostConfig(private val embedded: Boolean = false) {
    fun isEmbedded(): Boolean = embedded
}
