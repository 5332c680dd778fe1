/*
 * Declares reactive access to Message filters grouped by MessageType folder: adding a filter,
 * reading or replacing a folder's list, and checking one index's enabled flag.
 */
package app.data.repository

import messages.Message
import messages.MessageType
import io.reactivex.rxjava3.core.Observable

interface FilterStore {
    fun addFilter(filter: Message): Observable<Unit>
    fun getFilters(folder: MessageType): Observable<List<Message>>
    fun updateFilters(filters: List<Message>, folder: MessageType): Observable<Unit>
    fun fetchFilterItems(folder: MessageType, id: Int?): Observable<List<Message>>
    fun isEnabled(index: Int): Observable<Boolean>
}
