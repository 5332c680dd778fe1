/*
 * Builds the Koin parameters for a view model, with the SavedStateHandle inserted at index 0 ahead
 * of any parameters from the factory's definition, or as the only parameter when the definition
 * supplies none.
 */
package viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import org.koin.core.parameter.ParametersHolder

class ParametersAppender(
    val owner: SavedStateScopedFactory<ViewModel>, val value: SavedStateHandle
) : ()-> ParametersHolder{
    override fun invoke(): ParametersHolder {
        val holder: ParametersHolder =  (owner.parameters.parameters?.invoke() ?: ParametersHolder()).apply{
            insert(0, value)
        }
        return holder
    }
}
