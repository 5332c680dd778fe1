package reports

import io.realm.RealmObject
import search.RecentSearch
import search.SearchScope

/**
 * A recent search as stored on the device (Realm): [id] is the scope and term together, so a term
 * searched again replaces its entry.
 */
open class ReportEntry : RealmObject() {
    var id: String = ""
    var text: String = ""
    /** The SearchScope's name. */
    var _context: String = ""
    var timestamp: Long = 0L

    fun getContext(): SearchScope = SearchScope.valueOf(_context)

    companion object {
        fun from(search: RecentSearch): ReportEntry = ReportEntry().apply {
            id = "${search.scope}:${search.term}"
            text = search.term
            _context = search.scope.toString()
            timestamp = search.timestamp
        }
    }
}
