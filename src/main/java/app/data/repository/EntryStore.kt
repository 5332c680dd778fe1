package app.data.repository

import app.quiz2.UnitAssignmentViewModel
import course.model.Download
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable

interface EntryStore {
    fun setStatus(status: Int)
    fun observe(index: Int): Flowable<Unit>
    fun fetchEntries(ids: List<Int>): Observable<List<UnitAssignmentViewModel>>
    fun updateAll(entries: List<UnitAssignmentViewModel>)
    /**
     * Reports through a callback instead of a return value, and the interface does not say when it
     * is called.
     */
    fun process(download: Download, callback: (Download) -> Unit)
    fun processAll(entries: List<Download>, callback: (List<Download>) -> Unit)
    fun countMatches(ids: List<Int>, limit: Int, force: Boolean): Int
    fun addEntry(download: Download)
    fun clearAll()
    /**
     * Like getEntries and getPage, this returns a plain list rather than a Observable.
     */
    fun getSortedList(ids: List<Int>): List<UnitAssignmentViewModel>
    fun getByStatus(status: Int): List<UnitAssignmentViewModel>
    fun refresh(): Observable<Unit>
    fun fetchEntryPage(page: Int): Observable<List<UnitAssignmentViewModel>>
    fun getEntries(): List<UnitAssignmentViewModel>
    fun getPage(page: Int): List<UnitAssignmentViewModel>
    /** The stored downloads of the units of course [courseId]. */
    fun findForCourse(courseId: Int): List<UnitAssignmentViewModel>
    /** The stored download of unit [unitId]. */
    fun findDownload(unitId: Int): Download
}
