package app.download

import core.koinInstance
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import storage.DataStore

class KoinInjector : KoinComponent {
    val dataStore: DataStore by inject()

    /**
     * Injection resolves from the app's own Koin instance (core.koinInstance), not Koin's global context.
     */
    override fun getKoin(): Koin = koinInstance.koin
}
