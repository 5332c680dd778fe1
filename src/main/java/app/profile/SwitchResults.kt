package app.profile

import android.content.Context
import result.LoginResult
import result.errorMessage
import usecases.LoginError
import usecases.Resource

/** Whether the step failed. */
fun Resource.isError(): Boolean = this is Resource.Failure || this is Resource.Declined

/**
 * Whether the server no longer lets the saved account in: it refuses its credentials (the user was
 * removed) or declines the user (the account is frozen).
 */
fun Resource.isAccountRemoved(): Boolean =
    this is Resource.Declined || (this is Resource.Failure && error == LoginError.InvalidCredentials)

/** The text telling why the step failed; null when it did not. */
fun Resource.errorMessage(context: Context): String? = LoginResult.of(this).errorMessage(context)
