package app.data

import android.os.Looper
import app.courses.units.AuthService
import app.quiz2.TimingRecord
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.ContentRepository
import java.util.concurrent.TimeUnit

/**
 * Paging: the units of the user's courses are read page by page. The stored unit views are sent
 * by the same loader.
 */
@RunWith(RobolectricTestRunner::class)
class UnitPagingTest : StubServerTest() {

    @Before
    fun signIn() {
        GlobalContext.get().get<AuthService>().loginWithDomainAndCredentials("acme", null, "alice", "alice123").blockingLast()
    }

    /** The first value of [source], handed over on the main thread. */
    private fun <T : Any> first(source: Observable<T>): T {
        val observer = source.test()
        while (!observer.await(10, TimeUnit.MILLISECONDS)) shadowOf(Looper.getMainLooper()).idle()
        return observer.values().first()
    }

    @Test
    fun aPageOfOneUnitAnswersThatUnit() {
        val units = GlobalContext.get().get<ContentRepository>()
        assertEquals("Welcome video", units.fetchRange(1, 1).blockingFirst().value?.getName())
        assertEquals("Safety rules", units.fetchRange(2, 1).blockingFirst().value?.getName())
        // The loader answers the unit at hand (the one read last) before the server's page.
        assertEquals("Safety rules", units.fetchPage(1, 1, false).blockingFirst().value?.getName())

        // A view kept while the server fails is sent again by the next sync, not only by a forced one.
        server.upgradeRequired = true
        first(units.fetchResults(listOf(TimingRecord().apply { epochMillis = 1000L })))
        assertFalse(first(units.fetchDetail(0, false)).success)
        val sends = server.calls.count { it == "POST /units/viewed" }
        first(units.fetchDetail(0, false))
        assertEquals(sends + 1, server.calls.count { it == "POST /units/viewed" })
    }
}
