package app.download

import app.di.IsolatedKoinContext
import app.di.KoinContextHolder
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import schedulers.Schedulers

/**
 * Gives code outside Koin-built classes the app's Schedulers, resolved lazily from the app's Koin.
 */
class SchedulersComponent : KoinComponent {
    val schedulers: Schedulers by inject()

    override fun getKoin(): Koin = (KoinContextHolder.context as IsolatedKoinContext).koinApplication().koin
}
