package features

/** A feature of the app that the build turns on or off. */
class FeatureFlags(private val enabled: Boolean) {
    fun isEnabled(): Boolean = enabled
}
