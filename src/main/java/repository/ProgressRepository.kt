package repository

import search.RecentSearch as ProgressItem
import search.SearchScope
import io.reactivex.rxjava3.core.Observable as j_2

interface ProgressRepository {
    /**
     * All keys share one SearchScope, and one Boolean covers the whole list.
     */
    fun syncKeys(keys: List<String>, video: SearchScope): j_2<Boolean>
    fun syncItem(progress: ProgressItem): j_2<Unit>
    fun deleteItem(search: SearchScope): j_2<Boolean>
    fun updateItem(search: SearchScope, duration: Int): j_2<Boolean>
    fun fetchItems(search: SearchScope): j_2<List<ProgressItem>>
}
