/*
 * A ViewModelProvider factory that resolves the view model from a Koin scope using the
 * definition's class, qualifier and parameters, without a SavedStateHandle.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.androidx.viewmodel.ViewModelParameter as ViewModelDefinition
import org.koin.core.scope.Scope

class ScopedViewModelFactory<T : ViewModel>(
    val scope: Scope,
    val parameters: ViewModelDefinition<T>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The class resolved is parameters.clazz, not the modelClass argument, and the result is
        // cast to the requested T.
        return scope.get<T>(
            parameters.clazz,
            parameters.qualifier,
            parameters.parameters,
        ) as T

    }

}
