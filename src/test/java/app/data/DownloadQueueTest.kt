package app.data

import app.data.repository.EntryStore
import app.quiz2.UnitAssignmentViewModel
import course.model.DownloadStatus
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * Queueing a course's unit downloads: the stored statuses get consecutive download orders from the
 * given offset; units not downloaded or failed with a retry are queued, metadata-only units only
 * when metadata does not count as downloaded, and the others keep their status.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadQueueTest : StubServerTest() {

    private fun status(unit: Int, order: Int, status: DownloadStatus) = UnitAssignmentViewModel().also {
        it.id = unit
        it.unitId = unit
        it.groupId = 101
        it.orderWithinCourse = order
        it.status = status
    }

    /** Database writes must not run on the main thread. */
    private fun <T : Any> inBackground(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

    @Test
    fun queueingGivesOrdersAndQueuesWhatIsMissing() {
        val store = GlobalContext.get().get<EntryStore>()
        val units = listOf(1001, 1002, 1003, 1004)
        inBackground {
            store.updateAll(listOf(
                status(1001, 4, DownloadStatus.completed),
                status(1002, 3, DownloadStatus.not_downloaded),
                status(1003, 2, DownloadStatus.paused_with_error_will_retry),
                status(1004, 1, DownloadStatus.completed_metadata_only),
            ))
        }
        assertEquals(14, inBackground { store.countMatches(units, 10, true) })
        val stored = store.getSortedList(units).associateBy { it.unitId }
        assertEquals(mapOf(1001 to 10, 1002 to 11, 1003 to 12, 1004 to 13), stored.mapValues { it.value.downloadOrder })
        assertEquals(
            mapOf(1001 to DownloadStatus.completed, 1002 to DownloadStatus.queued, 1003 to DownloadStatus.queued, 1004 to DownloadStatus.completed_metadata_only),
            stored.mapValues { it.value.status })

        inBackground { store.countMatches(listOf(1004), 0, false) }
        assertEquals(DownloadStatus.queued, store.getSortedList(listOf(1004)).single().status)
    }
}
