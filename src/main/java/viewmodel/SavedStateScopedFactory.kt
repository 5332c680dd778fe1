/*
 * Creates view models from a Koin scope through the AndroidX saved-state factory, so each view
 * model receives a SavedStateHandle as its first Koin parameter. The superclass passes the handle
 * to create, ParametersAppender places it before the definition's parameters, and the scope
 * resolves the definition's class and qualifier.
 */
package viewmodel

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ViewModelParameter as ViewModelDefinition
import org.koin.core.scope.Scope

class SavedStateScopedFactory<T : ViewModel>(
    val scope: Scope,
    val parameters: ViewModelDefinition<T>
) : AbstractSavedStateViewModelFactory(
    parameters.registryOwner ?: throw IllegalStateException("Can't create SavedStateViewModelFactory without a proper stateRegistryOwner"),
    parameters.state?.invoke()
) {

    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // the saved state handle goes first in the parameters
        val params = ParametersAppender(this as SavedStateScopedFactory<ViewModel>, handle)
        // Resolution uses parameters.clazz rather than modelClass, and the result is cast to the
        // requested T.
        val viewModel = scope.get<T>(
            parameters.clazz,
            parameters.qualifier,
            params
        ) as T
        return viewModel
    }

}
