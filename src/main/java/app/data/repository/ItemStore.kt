package app.data.repository

import discussions.DiscussionTopicJson as StoredItem
import io.reactivex.rxjava3.core.Observable as j_2

interface ItemStore {
    fun save(item: StoredItem)
    /**
     * Accepts a null id and returns a list, which may hold more than one item.
     */
    fun findById(id: Int?): j_2<List<StoredItem>>
    fun getAllItems(): j_2<List<StoredItem>>
    fun loadPage(page: Int, force: Boolean): j_2<Unit>
    fun removeItems(items: List<StoredItem>): j_2<Unit>
}
