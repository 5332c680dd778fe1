/*
 * Declares Observable-based reads and writes of ProgressItem, an alias of RecentSearch, mostly
 * scoped by SearchScope: listing, syncing, updating a duration and deleting.
 */
package repository

import search.RecentSearch as ProgressItem
import search.SearchScope
import io.reactivex.rxjava3.core.Observable

interface ProgressRepository {
    fun syncKeys(keys: List<String>, video: SearchScope): Observable<Boolean>
    fun syncItem(progress: ProgressItem): Observable<Unit>
    fun deleteItem(search: SearchScope): Observable<Boolean>
    fun updateItem(search: SearchScope, duration: Int): Observable<Boolean>
    fun fetchItems(search: SearchScope): Observable<List<ProgressItem>>
}
