/*
 * Keeps per-unit download status records in Realm as UnitStatus objects and serves them as mapped
 * lists, Rx streams and in-place updates. Most queries start from newStatusQuery, which refreshes
 * the instance when no write is open, and lookups by a list of unit ids go through
 * buildUnitIdQuery. Most writes first assert they are off the main thread. They then run a lambda
 * through RealmTransaction, or, in addEntry and updateAll, join a write already open on the
 * default instance or begin their own. Status changes mutate managed objects, so they belong
 * inside that write.
 */
package app.download

import course.model.Download
import course.model.DownloadStatus
import app.quiz2.UnitAssignmentViewModel as UnitStatus
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.realm.RealmQuery
import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort
import loaders.UnitListSource
import mappers.KoinGetter
import io.realm.kotlin.deleteFromRealm
import realmutil.onTransactionEnd
import app.helpers.withRealm
import rxrealm.RealmWriteSource
import schedulers.Schedulers as SchedulerProvider
import app.data.repository.EntryStore
import app.animation.assertNotOnMainThread as assertNotMainThread
import app.download.TransactionRunner as RealmTransaction

/**
 * Realm-backed implementation of [EntryStore].
 */
class RealmDownloadStatusRepository(
    val schedulers: SchedulerProvider
) : EntryStore {

    var results: RealmResults<UnitStatus>? = null

    /**
     * Keeps every entry whose status is none of completed, not_downloaded or
     * paused_with_error_will_not_retry, orders them by priority with the highest first, and maps
     * them while the Realm is open.
     */
    override fun getEntries(): List<UnitStatus> = withRealm { realm ->
        val results = newStatusQuery(realm)
            .notEqualTo("_status", DownloadStatus.completed.toString())
            .notEqualTo("_status", DownloadStatus.not_downloaded.toString())
            .notEqualTo("_status", DownloadStatus.paused_with_error_will_not_retry.toString())
            .sort("priority", Sort.DESCENDING)
            .findAll()
            .map { KoinGetter.toDomain(it) }
        results
    }

    override fun getPage(page: Int): List<UnitStatus> =
        withRealm { realm ->
            val query = newStatusQuery(realm)
            // The page argument is compared with unitId, so this returns the records stored for
            // that unit; findDownload takes the first of them.
            query.equalTo("unitId", page).findAll().map { KoinGetter.toDomain(it) }
        }

    override fun getByStatus(status: Int): List<UnitStatus> =
        withRealm { realm ->
            val query = newStatusQuery(realm)
            // The argument is compared with groupId; findForCourse passes a course id through it.
            query.equalTo("groupId", status).findAll().map { KoinGetter.toDomain(it) }
        }

    override fun getSortedList(unitList: List<Int>): List<UnitStatus> {
        val realm = Realm.getDefaultInstance()
        // Results are mapped before the instance is closed, and a failure while closing is
        // ignored, so the mapped list is still returned.
        val entries = buildUnitIdQuery(realm, unitList).findAll().map { KoinGetter.toDomain(it) }
        try {
            realm.close()
        } catch (e: Throwable) {
        }
        return entries
    }

    override fun fetchEntries(unitList: List<Int>): Observable<List<UnitStatus>> =
        Observable.create<List<UnitStatus>>(UnitListSource(this, unitList, 1))

    override fun fetchEntryPage(unitId: Int): Observable<List<UnitStatus>> =
        Observable.create<List<UnitStatus>>(UnitPageSource(this, unitId))

    override fun countMatches(unitIds: List<Int>, offset: Int, includeMetadata: Boolean): Int {
        // Gives each matched entry a consecutive downloadOrder starting at offset and returns
        // offset plus the number of matches. For example, offset 10 with three matches writes 10,
        // 11 and 12 and returns 13.
        var position = offset
        assertNotMainThread("Tried to perform Realm write on the Main Thread!")
        withRealm(RealmTransaction { realm ->
            val query = buildUnitIdQuery(realm, unitIds)
            query.sort("supportsDownloadableContent", Sort.DESCENDING)
            val results = query.findAll()
            // Sub-query on the sorted results, adding a second sort key
            val sortedQuery = results.where()
            sortedQuery.sort("orderWithinCourse", Sort.DESCENDING)
            for (item in sortedQuery.findAll()) {
                item.downloadOrder = position
                // Not-downloaded entries and entries paused with a retriable error are queued.
                // Metadata-only entries are queued only when includeMetadata is false, and every
                // other status keeps its value while still receiving an order number.
                if (item.status == DownloadStatus.not_downloaded ||
                    item.status == DownloadStatus.paused_with_error_will_retry ||
                    (item.status == DownloadStatus.completed_metadata_only && !includeMetadata)
                ) {
                    item.status = DownloadStatus.queued
                }
                position++
            }
            Unit
        })
        return position
    }

    /**
     * When isInTransaction is true, the write runs inside the caller's open transaction and nothing is begun
     * or committed here. Otherwise this method begins and commits its own transaction. Errors are
     * not rethrown to the caller.
     */
    override fun addEntry(item: Download) {
        assertNotMainThread("Tried to perform Realm write on the Main Thread!")
        val realm = Realm.getDefaultInstance()
        if (realm.isInTransaction) {
            try {
                realm.insertOrUpdate(KoinGetter.toEntity(item))
            } catch (e: Throwable) {
            }
            // onTransactionEnd runs on both paths, including after a swallowed insert failure
            // inside the caller's write.
            onTransactionEnd(realm)
        } else {
            realm.beginTransaction()
            try {
                realm.insertOrUpdate(KoinGetter.toEntity(item))
                try {
                    // A commit failure is swallowed, and onTransactionEnd still runs next.
                    realm.commitTransaction()
                } catch (e: Throwable) {
                }
                onTransactionEnd(realm)
            } catch (e: Throwable) {
                // Reached when mapping or the insert throws; the write is cancelled only if it is
                // still open, and onTransactionEnd then runs.
                if (realm.isInTransaction) {
                    try {
                        realm.cancelTransaction()
                    } catch (e2: Throwable) {
                    }
                    onTransactionEnd(realm)
                }
            }
        }
        try {
            realm.close()
        } catch (e: Throwable) {
        }
    }

    override fun setStatus(status: Int) {
        assertNotMainThread("Tried to perform Realm write on the Main Thread!")
        withRealm(RealmTransaction { realm ->
            val query = newStatusQuery(realm)
            // Deletes the first record whose unitId equals the argument; with no match, nothing is
            // removed.
            query.equalTo("unitId", status)
            query.findAll().firstOrNull()?.deleteFromRealm()
            Unit
        })
    }

    /**
     * Uses the same transaction handling as addEntry, for a whole list. Inside the caller's open
     * write, the entities are inserted there and errors are swallowed. Otherwise a new write is
     * begun and committed, or cancelled if mapping or the insert throws.
     */
    override fun updateAll(items: List<UnitStatus>) {
        assertNotMainThread("Tried to perform Realm write on the Main Thread!")
        val realm = Realm.getDefaultInstance()
        if (realm.isInTransaction) {
            try {
                val entities = items.map { item -> KoinGetter.toEntity(item) }
                realm.insertOrUpdate(entities)
            } catch (e: Throwable) {
            }
            onTransactionEnd(realm)
        } else {
            realm.beginTransaction()
            try {
                val entities = items.map { item -> KoinGetter.toEntity(item) }
                realm.insertOrUpdate(entities)
                try {
                    realm.commitTransaction()
                } catch (e: Throwable) {
                }
                onTransactionEnd(realm)
            } catch (e: Throwable) {
                if (realm.isInTransaction) {
                    try {
                        realm.cancelTransaction()
                    } catch (e2: Throwable) {
                    }
                    onTransactionEnd(realm)
                }
            }
        }
        try {
            realm.close()
        } catch (e: Throwable) {
        }
    }

    override fun refresh(): Observable<Unit> {
        // Deletes every stored status record, subscribed and observed on the io scheduler of a new
        // SchedulersComponent rather than the injected schedulers.
        val value = SchedulersComponent().schedulers
        return Observable.create<Unit>(RealmWriteSource { realm -> newStatusQuery(realm).findAll().deleteAllFromRealm() })
            .subscribeOn(value.io())
            .observeOn(value.io())
    }

    override fun observe(unitId: Int): Flowable<Unit> {
        // Changes for one unit are emitted as a Flowable with LATEST, which keeps only the newest
        // pending signal when the subscriber lags; subscription and disposal both run on the realm
        // scheduler.
        val source = UnitChangesSource(this, unitId, 0)
        // 5 is the backpressure mode
        val flowable: Flowable<Unit> = Flowable.create<Unit>(source, BackpressureStrategy.LATEST).subscribeOn(schedulers.realm())
        return flowable.unsubscribeOn(schedulers.realm())
    }

    override fun clearAll() {
        assertNotMainThread("Tried to perform Realm write on the Main Thread!")
        withRealm(RealmTransaction(ResetCompletedStatus))
    }

    override fun process(status: Download, callback: (Download) -> Unit) {
        val unitId = status.id
        assertNotMainThread("Tried to perform Realm write on the Main Thread!")
        withRealm(RealmTransaction { realm ->
            val query = newStatusQuery(realm)
            query.equalTo("unitId", unitId)
            val f = query.findFirst()
            // The callback sees the managed record before resetStatus changes it. The isSynced
            // check runs afterwards, so a downloadable paused record becomes completed and is
            // marked synced in the same pass. An unknown unit id or an invalid record does
            // nothing.
            if (f != null && RealmObject.isValid(f)) {
                callback(f)
                resetStatus(f)
                if (f.status == DownloadStatus.completed) f.isSynced = true
            }
            Unit
        })
    }

    override fun processAll(statuses: List<Download>, callback: (List<Download>) -> Unit) {
        val unitIds = statuses.map { it.id }
        assertNotMainThread("Tried to perform Realm write on the Main Thread!")
        withRealm(RealmTransaction { realm ->
            val results = buildUnitIdQuery(realm, unitIds).findAll()
            // The callback receives the live results before any reset, and, unlike in process, no
            // record is marked synced here.
            callback(results)
            for (downloadStatusToUpdate in results) {
                resetStatus(downloadStatusToUpdate)
            }
            Unit
        })
    }

    /** The stored records of the units of course [courseId] (kept in groupId). */
    override fun findForCourse(courseId: Int): List<UnitStatus> = getByStatus(courseId)

    /** The stored record of unit [unitId]; a unit with none has not been downloaded. */
    override fun findDownload(unitId: Int): UnitStatus =
        getPage(unitId).firstOrNull() ?: UnitStatus().also {
            // The fallback is only built, not stored; its id and unitId both equal the requested
            // unit.
            it.id = unitId
            it.unitId = unitId
            it.status = DownloadStatus.not_downloaded
        }

    /**
     * A failure in refresh() is ignored so that the query is still built.
     */
    fun newStatusQuery(realm: Realm): RealmQuery<UnitStatus> {
        try {
            // Outside a write, refresh moves this instance to the latest committed state, so the
            // query does not read stale data.
            if (!realm.isInTransaction) realm.refresh()
        } catch (e: Throwable) {
        }
        return RealmQuery(realm, UnitStatus::class.java)
    }

    private fun buildUnitIdQuery(realm: Realm, unitIds: List<Int>): RealmQuery<UnitStatus> =
        newStatusQuery(realm).apply {
            // An empty list matches no entry. This applies to countMatches, processAll and
            // getSortedList alike.
            `in`("unitId", unitIds.toTypedArray())
        }

    /**
     * Mutates [UnitStatus.status] and [UnitStatus.lastUpdated] in-place while
     * the Realm write transaction is open. Do NOT call outside a write.
     */
    private fun resetStatus(item: Download) {
        // The cast throws for any Download that is not a UnitStatus; the callers shown pass
        // records taken from status queries.
        item as UnitStatus
        val status = item.status
        // Only downloadable records with a status change. A completed record keeps its status but
        // gets a fresh lastUpdated, and the three paused states become completed. Both cases clear
        // isPending, and every other status is left as is.
        if (item.isDownloadable && status != null) when (status) {
            DownloadStatus.completed -> {
                item.lastUpdated = KoinGetter.now(); item.isPending = false
            }
            DownloadStatus.paused_with_error_will_retry,
            DownloadStatus.paused_with_error_will_not_retry,
            DownloadStatus.paused                    -> {
                item.status = DownloadStatus.completed; item.isPending = false
            }
            else                                     -> {}
        }
    }

    class UnitStatusLoader(
        val repository: RealmDownloadStatusRepository,
        val unitIds: List<Int>
    ) : (Realm) -> List<UnitStatus> {
        /**
         * Loads the records of the given unit ids as domain objects through the outer repository's
         * private buildUnitIdQuery.
         */
        override fun invoke(realm: Realm): List<UnitStatus> =
            repository.buildUnitIdQuery(realm, unitIds).findAll().map { KoinGetter.toDomain(it) }
    }

    // Sets every entry that is neither completed nor not downloaded back to not downloaded
    object ResetCompletedStatus : (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            RealmQuery(realm, UnitStatus::class.java)
                .notEqualTo("_status", DownloadStatus.completed.toString())
                .notEqualTo("_status", DownloadStatus.not_downloaded.toString())
                .findAll()
                .forEach { it.status = DownloadStatus.not_downloaded }
        }
    }
}
