/*
 * Passes each recent-search call straight to the RecentSearchStore and adds no state or scheduling
 * of its own. Only fetchItems changes the store's result, by mapping it with RecentSearchMapper.
 */
package app.course.sync

import database.RecentSearchStore
import repository.ProgressRepository
import functions.RecentSearchMapper
import io.reactivex.rxjava3.core.Observable
import search.RecentSearch
import search.SearchScope

/**
 * This class implements the [ProgressRepository] interface.
 */
class RecentSearchRepository(
    val dbRecentSearches: RecentSearchStore
) : ProgressRepository {

    override fun syncKeys(
        date: List<String>,
        context: SearchScope
    ): Observable<Boolean> = dbRecentSearches.syncKeys(date, context)

    override fun syncItem(item: RecentSearch): Observable<Unit> = dbRecentSearches.syncItem(item)

    override fun deleteItem(context: SearchScope): Observable<Boolean> = dbRecentSearches.deleteItem(context)

    override fun updateItem(context: SearchScope, page: Int): Observable<Boolean> = dbRecentSearches.updateItem(context, page)

    /**
     * The mapper is applied to every list the store emits, turning it into the list of
     * RecentSearch items.
     */
    override fun fetchItems(context: SearchScope): Observable<List<RecentSearch>> =
        dbRecentSearches.fetchItems(context).map(RecentSearchMapper.instance)
}
