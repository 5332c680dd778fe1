/*
 * Callback that makes the given upload item the controller's selected item when invoked.
 */
package app.domain

import kotlin.jvm.internal.Lambda

class DomainUpdater(private val host: DomainController, private val domain: UploadState.Item) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        host.viewModel.state.selectedItem = domain
    }
}
