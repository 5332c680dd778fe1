/*
 * Declares one repository for course units, grades, ratings, event sources, search-result files
 * and courses. Most operations return Observables that carry loaded data or complete with Unit.
 * The lookups of links, cached units, a single Lesson, pending updates and cached course pages
 * instead return their values directly to the caller. Callers should run refresh for a course
 * before reading its cached units again.
 */
package app.data.repository

import common.Box
import courses.Course
import app.quiz2.CourseUnit
import app.quiz2.TimingRecord
import app.quiz2.UnitUpdate
import course.model.EventSource
import course.model.Grade
import course.model.Lesson
import course.model.Rating
import course.model.Timestamps
import course.model.UnitDetail
import search.SearchResult
import io.reactivex.rxjava3.core.Observable

interface UploadRepository {
    fun saveStatuses(statuses: Map<String, Grade>): Observable<Unit>
    /**
     * Yields a Map<String, Grade> of the same shape that saveStatuses accepts, so a fetched map
     * can be passed straight back to it.
     */
    fun fetchStatuses(units: List<UnitDetail>): Observable<Map<String, Grade>>
    fun updateBatch(units: List<UnitDetail>): Observable<Unit>
    /**
     * Unlike most members here, this returns no Observable, so callers get no completion result.
     */
    fun replaceItems(items: List<UnitUpdate>)
    /**
     * The Rating list produced here has the type that markSynced takes.
     */
    fun fetchSummaries(items: List<Timestamps>): Observable<List<Rating>>
    fun applyUpdates(items: List<Timestamps>): Observable<Unit>
    fun insertItems(events: List<EventSource>): Observable<Unit>
    fun fetchFilesByFolder(folder: String): Observable<List<SearchResult>>
    fun loadStatusMap(units: List<UnitDetail>): Observable<Map<String, Grade>>
    fun markSynced(ratings: List<Rating>): Observable<Unit>
    fun prepareUploads(courses: List<Course>): Observable<Unit>
    fun removeFiles(items: List<UnitUpdate>): Observable<Unit>
    fun deleteByIds(ids: List<Int>): Observable<Unit>
    fun loadLinks(ids: List<Int>): List<CourseUnit>
    fun getFolderLinks(folderId: Int): List<CourseUnit>
    /** Brings the stored data up to date before course [courseId] is read again. */
    fun refresh(courseId: Int)
    /** The stored units of course [courseId]. */
    fun getCachedUnits(courseId: Int): List<CourseUnit>
    /** The stored unit [unitId]. */
    fun getUnit(unitId: Int): Lesson
    /**
     * Emits UnitUpdate lists of the type that replaceItems and removeFiles take; getPending
     * returns the same type without an Observable.
     */
    fun listAll(): Observable<List<UnitUpdate>>
    fun getPending(): List<UnitUpdate>
    fun submitRequest(course: Course)
    fun loadAll(): Observable<List<TimingRecord>>
    fun setPageSize(size: Int)
    fun fetchPage(page: Int, force: Boolean): Observable<Box<Course>>
    fun getRecentItems(): Observable<List<Course>>
    /**
     * Takes the same page index as fetchPage, but returns the Course list directly rather than a
     * Box emitted later.
     */
    fun getCachedItems(page: Int): List<Course>
    fun setFilter(lesson: Lesson, position: Int)
}
