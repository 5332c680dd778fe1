package core

import app.config.AppConfig
import app.core.AppConfigProvider

/** The app's feature switches, read from its [AppConfig]. */
class FeatureConfig(val config: AppConfig) {
    companion object {
        /** Resolved from the app's Koin on each read. */
        @JvmStatic
        val instance: FeatureConfig
            get() = FeatureConfig(AppConfigProvider().config.value)
    }
}
