package app.data

import app.config.AppConfig
import app.courses.units.AuthService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import usecases.LoginError
import usecases.Resource
import java.io.File

/**
 * Error mapping: the server's sign-in errors (wrong credentials, an unknown domain, an inactive
 * account) reach the app as sign-in results.
 */
@RunWith(RobolectricTestRunner::class)
class SignInErrorsTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(File("stubs/stubserver/seed.json"))
        System.setProperty(AppConfig.BASE_URL_PROPERTY, server.baseUrl)
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
        System.clearProperty(AppConfig.BASE_URL_PROPERTY)
    }

    private fun signIn(domain: String, username: String, password: String) =
        GlobalContext.get().get<AuthService>().loginWithDomainAndCredentials(domain, null, username, password).blockingLast().resource

    @Test
    fun serverErrorsBecomeSignInResults() {
        assertEquals(Resource.Failure(LoginError.InvalidCredentials), signIn("acme", "alice", "wrong"))
        assertEquals(Resource.Failure(LoginError.DomainNotFound), signIn("nowhere", "alice", "alice123"))
        assertEquals(Resource.Declined("This account is not active"), signIn("acme", "dave", "dave123"))
    }
}
