/*
 * Acts as a function that resolves a Service from Koin each time it is called.
 */
package app.ui

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import services.Service

class OkServiceLazyProvider(
    val koin: KoinComponent
) : () -> Service {
    override fun invoke(): Service =
        koin.get()
}
