/*
 * Returns a box's error message, throwing if it is null.
 */
package app.login

import common.Box

internal object UnwrapLoginValue : (Box<LoginViewModel.ErrorMessage>) -> LoginViewModel.ErrorMessage {

    override fun invoke(it: Box<LoginViewModel.ErrorMessage>) = it.value!!
}
