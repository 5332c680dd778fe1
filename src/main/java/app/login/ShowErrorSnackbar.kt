package app.login

import com.ixnolor.android.application.R

internal class ShowErrorSnackbar(private val fragment: LoginFragment) : (LoginViewModel.ErrorMessage) -> Unit {

    override fun invoke(it: LoginViewModel.ErrorMessage): Unit = with(fragment) {
        val context = binding.root.context
        // An unresolvable message resource yields no popup instead of throwing.
        val message = try {
            context.getString(it.messageRes)
        } catch (e: Throwable) {
            null
        }
        // Error popups do not auto-dismiss.
        message?.let { text ->
            popups.show(
                text,
                R.drawable.ic_popup_error,
                autoDismiss = false,
                isError = true,
            )
        }
    }
}
