package app.data

import app.courses.units.AuthService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import repository.ContentRepository

/**
 * Paging: the units of the user's courses are read page by page.
 */
@RunWith(RobolectricTestRunner::class)
class UnitPagingTest : StubServerTest() {

    @Before
    fun signIn() {
        GlobalContext.get().get<AuthService>().loginWithDomainAndCredentials("acme", null, "alice", "alice123").blockingLast()
    }

    @Test
    fun aPageOfOneUnitAnswersThatUnit() {
        val units = GlobalContext.get().get<ContentRepository>()
        assertEquals("Welcome video", units.fetchRange(1, 1).blockingFirst().value?.getName())
        assertEquals("Safety rules", units.fetchRange(2, 1).blockingFirst().value?.getName())
    }
}
