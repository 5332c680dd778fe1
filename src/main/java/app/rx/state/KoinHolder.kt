/*
 * Lazily injects an ErrorPolicy, resolving it from the Koin instance of the isolated context held
 * in KoinContextHolder.
 */
package app.rx.state

import app.config.ErrorPolicy
import app.di.IsolatedKoinContext
import app.di.KoinContextHolder
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class KoinHolder : KoinComponent {
    val koinLazy: Lazy<ErrorPolicy> = inject()

    override fun getKoin(): Koin {
        // Throws ClassCastException if that context is of another type.
        return (KoinContextHolder.context as IsolatedKoinContext).koinApplication().koin
    }

}
