package app.network

import logging.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Gives network code the app's [Logger] from Koin, resolved on first use. */
class NetworkLogging : KoinComponent {
    @JvmField val logger: Lazy<Logger> = inject()
}
