/*
 * Shows an error message as a snackbar with the error popup icon, resolving the message's string
 * resource through the fragment view's context.
 */
package app.login

import com.ixnolor.android.application.R
import core.SnackbarHelper
import login.LoginFragment
import org.koin.android.ext.android.get

internal class ShowErrorSnackbar(private val fragment: LoginFragment) : (LoginViewModel.ErrorMessage) -> Unit {

    override fun invoke(it: LoginViewModel.ErrorMessage): Unit = with(fragment) {
        val context = binding.root.context
        // Any failure while resolving the resource gives null, and then no snackbar is shown.
        val message = try {
            context.getString(it.messageRes)
        } catch (e: Throwable) {
            null
        }
        // Error popups stay when the screen changes.
        message?.let { text ->
            get<SnackbarHelper>().show(
                text,
                R.drawable.ic_popup_error,
                keepOnNavigation = true,
            )
        }
    }
}
