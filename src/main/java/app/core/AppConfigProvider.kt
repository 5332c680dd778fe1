package app.core

import app.config.AppConfig
import app.di.IsolatedKoinContext
import app.di.KoinContextHolder
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Gives code outside Koin-built classes the app's AppConfig, resolved lazily from the app's Koin.
 */
class AppConfigProvider : KoinComponent {
    val config: Lazy<AppConfig> = inject()

    override fun getKoin(): Koin {
        return (KoinContextHolder.context as IsolatedKoinContext).koinApplication().koin
    }
}
