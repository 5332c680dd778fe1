package app.data.repository

import messages.Message
import messages.MessageType
import io.reactivex.rxjava3.core.Observable as j_2

interface FilterStore {
    fun addFilter(filter: Message): j_2<Unit>
    fun getFilters(folder: MessageType): j_2<List<Message>>
    fun updateFilters(filters: List<Message>, folder: MessageType): j_2<Unit>
    /**
     * id may be null, but a folder is required for every filter query.
     */
    fun fetchFilterItems(folder: MessageType, id: Int?): j_2<List<Message>>
    fun isEnabled(index: Int): j_2<Boolean>
}
