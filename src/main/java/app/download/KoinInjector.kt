package app.download

import app.ui.KoinRegistry
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import storage.DataStore

class KoinInjector : KoinComponent {
    val dataStore: DataStore by inject()

    /**
     * Injection resolves from KoinRegistry's instance, not Koin's global context.
     */
    override fun getKoin(): Koin = KoinRegistry.koinInstance.koin
}
