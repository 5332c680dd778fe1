/*
 * Declares the queries for courses, lessons, ratings, grades, shared files and event sources, each
 * answered through an RxJava Observable that the caller subscribes to. The three lesson queries
 * wrap their lessons in Box. fetchDetailById and fetchDetail instead wrap results in ResultState
 * and ListResultState, which pair the data with a success flag, an error code or throwable, and a
 * count still left to sync.
 */
package repository

import course.model.Grade
import course.model.Lesson
import course.model.EventInfo
import course.model.EventSource
import entities.TestRequest
import course.model.Rating
import course.model.Timestamps
import course.model.UnitDetail
import courses.Course
import courses.SharedFile
import io.reactivex.rxjava3.core.Observable
import common.Box

interface ContentRepository {
    /**
     * The stored course, then (with createIfMissing, or when none is stored) the server's.
     */
    fun fetchTrackings(id: Int, createIfMissing: Boolean, createAndStart: Boolean): Observable<Course>
    fun fetchResults(units: List<out Timestamps>): Observable<List<Rating>>
    fun fetchPage(page: Int, pageSize: Int, page1: Boolean): Observable<Box<Lesson>>
    fun fetchDetailById(id: Int, isLoadMore: Boolean): Observable<ResultState>
    fun fetchByIds(param: List<TestRequest>): Observable<Box<Lesson>>
    fun fetchDetail(hours: Int, sync: Boolean): Observable<ListResultState>
    fun fetchMap(units: List<out UnitDetail>): Observable<Map<String, Grade>>
    fun fetchByKey(key: String): Observable<List<SharedFile>>
    fun fetchVersions(param: List<out EventInfo>): Observable<List<EventSource>>
    fun fetchTopics(forumId: Int): Observable<List<SharedFile>>
    fun fetchStatuses(scrollToTop: Boolean): Observable<List<Course>>
    fun fetchRange(from: Int, to: Int): Observable<Box<Lesson>>
}
