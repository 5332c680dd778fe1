/*
 * Signs in through AuthService with a wrong password, an unknown domain and an inactive account,
 * and checks the resource that each sign-in ends with.
 */
package app.data

import app.courses.units.AuthService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import usecases.LoginError
import usecases.Resource

/**
 * Error mapping: the server's sign-in errors (wrong credentials, an unknown domain, an inactive
 * account) reach the app as sign-in results.
 */
@RunWith(RobolectricTestRunner::class)
class SignInErrorsTest : StubServerTest() {

    /**
     * Blocks until the sign-in stream ends and keeps only the resource of its last value, so each
     * assertion compares whole Resource values.
     */
    private fun signIn(domain: String, username: String, password: String) =
        GlobalContext.get().get<AuthService>().loginWithDomainAndCredentials(domain, null, username, password).blockingLast().resource

    @Test
    fun serverErrorsBecomeSignInResults() {
        assertEquals(Resource.Failure(LoginError.InvalidCredentials), signIn("acme", "alice", "wrong"))
        assertEquals(Resource.Failure(LoginError.DomainNotFound), signIn("nowhere", "alice", "alice123"))
        // An inactive account does not end in a Failure but in a Declined that carries the
        // server's message.
        assertEquals(Resource.Declined("This account is not active"), signIn("acme", "dave", "dave123"))
    }
}
