package app.core

import app.di.IsolatedKoinContext
import app.di.KoinContextHolder
import logging.Logger
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Gives code outside Koin-built classes the app's Logger, resolved lazily from the app's Koin.
 */
class LoggerProvider : KoinComponent {
    val logger: Lazy<Logger> = inject()

    override fun getKoin(): Koin {
        return (KoinContextHolder.context as IsolatedKoinContext).koinApplication().koin
    }
}
