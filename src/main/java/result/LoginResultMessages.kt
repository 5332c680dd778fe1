/*
 * Picks the text shown for a login result. A Failure shows its own message first, else a string
 * chosen by its error kind. A SignedOut shows a sign-out string chosen by its reason, and every
 * other result shows nothing.
 */
package result

import android.content.Context
import app.network.AuthErrorType
import com.ixnolor.android.application.R
import usecases.LoginError

/** The text to show for a login result; null when it is no error. */
fun LoginResult.errorMessage(context: Context): String? = when (this) {
    is LoginResult.Failure -> message ?: when (error) {
        LoginError.InvalidCredentials -> context.getString(R.string.login_error_invalid_credentials)
        LoginError.NoAccount -> context.getString(R.string.login_error_no_account)
        LoginError.DomainNotFound, LoginError.InvalidDomain, LoginError.MissingDomain -> context.getString(R.string.login_error_domain_not_found)
        is LoginError.Network -> context.getString(R.string.login_error_network)
        is LoginError.Server -> error.message ?: context.getString(R.string.login_error_network)
        // A Failure with neither an error nor a message falls back to the network error text.
        null -> context.getString(R.string.login_error_network)
    }
    is LoginResult.SignedOut -> when (reason) {
        // The reason is compared with AuthErrorType names as plain strings, so any other reason
        // gives null and no text is shown.
        AuthErrorType.SignedOutByServer.name -> context.getString(R.string.force_sign_out_by_server)
        AuthErrorType.InvalidDomainURL.name -> context.getString(R.string.force_sign_out_invalid_domain)
        AuthErrorType.TermsOfServiceRejected.name -> context.getString(R.string.force_sign_out_tos_rejected)
        AuthErrorType.DomainError.name -> context.getString(R.string.force_sign_out_domain_error)
        else -> null
    }
    else -> null
}
