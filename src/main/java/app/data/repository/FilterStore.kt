package app.data.repository

import app.filter.Filter
import app.filter.Folder
import io.reactivex.rxjava3.core.Observable as j_2

interface FilterStore {
    fun addFilter(filter: Filter): j_2<Unit>
    fun getFilters(folder: Folder): j_2<List<Filter>>
    fun updateFilters(filters: List<Filter>, folder: Folder): j_2<Unit>
    /**
     * id may be null, but a folder is required for every filter query.
     */
    fun fetchFilterItems(folder: Folder, id: Int?): j_2<List<Filter>>
    fun isEnabled(index: Int): j_2<Boolean>
}
