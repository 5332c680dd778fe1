/*
 * Stores recent searches as ReportEntry rows scoped by the _context field, and answers them as
 * Observables that do their work only when subscribed. Writes go through TransactionRunner inside
 * withRealm. deleteItem and updateItem both start from buildQuery's scoped filter.
 */
package app.download

import app.animation.assertNotOnMainThread
import app.helpers.withRealm
import database.RecentSearchStore
import io.reactivex.rxjava3.core.Observable
import io.realm.Case
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.Sort
import reports.ReportEntry
import rxrealm.RealmWriteSource
import schedulers.Schedulers
import search.RecentSearch
import search.SearchScope

/**
 * The recent searches kept on the device (Realm), per scope. Reads and writes run on the io
 * scheduler.
 */
class QueryRepository(private val schedulers: Schedulers) : RecentSearchStore {

    /** The stored searches of [scope], only those of the terms [ids] when given. */
    fun buildQuery(realm: Realm, scope: SearchScope, ids: List<String>? = null): RealmQuery<ReportEntry> {
        // The scope is matched by its toString, case-sensitive.
        val query = realm.where(ReportEntry::class.java).equalTo("_context", scope.toString(), Case.SENSITIVE)
        // in narrows this same query object, which is why the builder can be returned as is; null
        // ids keep every entry of the scope.
        if (ids != null) query.`in`("text", ids.toTypedArray())
        return query
    }

    override fun syncKeys(keys: List<String>, context: SearchScope): Observable<Boolean> =
        Observable.create<Boolean> { emitter ->
            assertNotOnMainThread("Tried to perform Realm write on the Main Thread!")
            withRealm(TransactionRunner(RealmExistsAction(this, context, keys, emitter)))
        }.subscribeOn(schedulers.io())

    override fun syncItem(item: RecentSearch): Observable<Unit> =
        Observable.create(RealmWriteSource { it.insertOrUpdate(ReportEntry.from(item)) }).subscribeOn(schedulers.io())

    override fun deleteItem(context: SearchScope): Observable<Boolean> = write { realm ->
        val stored = buildQuery(realm, context).findAll()
        // The emptiness is read before the delete, because the results are live and the delete
        // empties them.
        stored.isNotEmpty().also { stored.deleteAllFromRealm() }
    }

    /**
     * Sorted newest first, drop(count) keeps the newest count entries. With 7 stored and count 5,
     * the 2 oldest are deleted and true is answered; with 3 stored, nothing is deleted and false
     * is answered. A negative count makes drop throw.
     */
    override fun updateItem(context: SearchScope, count: Int): Observable<Boolean> = write { realm ->
        val dropped = buildQuery(realm, context).sort("timestamp", Sort.DESCENDING).findAll().drop(count)
        // drop returned a separate list, so deleting rows does not disturb this loop.
        dropped.forEach { it.deleteFromRealm() }
        dropped.isNotEmpty()
    }

    override fun fetchItems(context: SearchScope): Observable<List<RecentSearch>> =
        Observable.create<List<RecentSearch>> { emitter -> withRealm(SortedListEmitter(this, context, emitter)) }
            .subscribeOn(schedulers.io())

    private fun write(block: (Realm) -> Boolean): Observable<Boolean> = Observable.fromCallable {
        // The block's answer is captured inside the transaction and returned once withRealm
        // completes; nothing runs until subscription.
        var result = false
        withRealm(TransactionRunner { result = block(it) })
        result
    }.subscribeOn(schedulers.io())
}
