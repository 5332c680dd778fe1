/*
 * Resolves the Application from the given Koin component each time it is invoked.
 */
package app.ui

import android.app.Application
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ApplicationLazy(private val koinComponent: KoinComponent) : () -> Application {
    override fun invoke(): Application = koinComponent.get()

}
