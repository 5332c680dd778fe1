/*
 * Reacts to an account-switch login result on the login fragment. When extractNetworkResult
 * reports true for the result, it removes the account if extractIsFrozen says so, builds a dialog
 * message and shows it under the switch-account title; otherwise nothing happens.
 */
package app.login

import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.ui.profile.ProfileViewModel

internal class HandleSelectAccountRef(private val fragment: LoginFragment) : (ProfileViewModel.SwitchAccountLoginResultWithAccount) -> Unit {

    override fun invoke(p0: ProfileViewModel.SwitchAccountLoginResultWithAccount): Unit = with(fragment) {
        when {
            extractNetworkResult(p0.result) -> {
                val accountRemoved = extractIsFrozen(p0.result)
                when {
                    accountRemoved -> accountRemover.remove(p0.account)
                    else -> { }
                }

                // Without a context no specific message is built, so the general switch-account
                // error text is shown instead; a removed account adds the removal notice to a
                // specific message.
                val errorMessage = context?.let { extractDialogOrFallbackErrorMessage(p0.result, it) }
                val message = errorMessage?.let {
                    if (accountRemoved) {
                        "$it\n                   \n                   ${getString(R.string.switch_account_account_removed_message)}"
                    } else {
                        it
                    }
                } ?: getString(R.string.switch_account_general_error)

                dialogs.show(
                    message,
                    getString(R.string.switch_account),
                )
            }
            else -> { }
        }
    }
}
