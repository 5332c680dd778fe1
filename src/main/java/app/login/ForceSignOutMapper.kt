/*
 * Maps the stored forceSignOutError name to a notification carrying the matching string resource;
 * an unknown or empty name gives a Box holding null.
 */
package app.login

import app.login.LoginViewModel.ForceSignOutNotification
import com.ixnolor.android.application.R
import app.network.AuthErrorType
import common.Box

internal class ForceSignOutMapper(private val viewModel: LoginViewModel) : (Unit) -> Box<ForceSignOutNotification?> {
    override fun invoke(it: Unit): Box<ForceSignOutNotification?> {
        val signOutError = viewModel.state.forceSignOutError
        // Matching is by enum constant name, so the stored string must equal it exactly, e.g.
        // "DomainError"; the Box keeps the no-match result a non-null value whose content
        // HasErrorCheck can test.
        return Box(
                when (signOutError) {
                    AuthErrorType.SignedOutByServer.name ->
                        ForceSignOutNotification(R.string.force_sign_out_by_server)
                    AuthErrorType.InvalidDomainURL.name ->
                        ForceSignOutNotification(R.string.force_sign_out_invalid_domain)
                    AuthErrorType.TermsOfServiceRejected.name ->
                        ForceSignOutNotification(R.string.force_sign_out_tos_rejected)
                    AuthErrorType.DomainError.name ->
                        ForceSignOutNotification(R.string.force_sign_out_domain_error)
                    else -> null
                }

        )
    }
}
