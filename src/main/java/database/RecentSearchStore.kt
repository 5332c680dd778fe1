package database

import io.reactivex.rxjava3.core.Observable
import search.RecentSearch
import search.SearchScope

/**
 * The user's recent searches kept on the device, per scope.
 */
interface RecentSearchStore {
    /** Removes the searches of [keys] (terms) in [context]; answers whether any was stored. */
    fun syncKeys(keys: List<String>, context: SearchScope): Observable<Boolean>

    /** Keeps [item] (a term searched again replaces its earlier entry). */
    fun syncItem(item: RecentSearch): Observable<Unit>

    /** Removes every search of [context]; answers whether any was stored. */
    fun deleteItem(context: SearchScope): Observable<Boolean>

    /** Keeps only the [count] latest searches of [context]; answers whether any was dropped. */
    fun updateItem(context: SearchScope, count: Int): Observable<Boolean>

    /** The searches of [context], the latest first. */
    fun fetchItems(context: SearchScope): Observable<List<RecentSearch>>
}
