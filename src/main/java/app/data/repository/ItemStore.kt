/*
 * Declares storage of discussion topics, imported as StoredItem: save runs directly, while lookup,
 * listing, paging and removal all return Observables.
 */
package app.data.repository

import discussions.DiscussionTopicJson as StoredItem
import io.reactivex.rxjava3.core.Observable

interface ItemStore {
    fun save(item: StoredItem)
    fun findById(id: Int?): Observable<List<StoredItem>>
    fun getAllItems(): Observable<List<StoredItem>>
    fun loadPage(page: Int, force: Boolean): Observable<Unit>
    fun removeItems(items: List<StoredItem>): Observable<Unit>
}
