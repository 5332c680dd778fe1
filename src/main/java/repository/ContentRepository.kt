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
import io.reactivex.rxjava3.core.Observable as j_2
import common.Box

interface ContentRepository {
    /**
     * The stored course, then (with createIfMissing, or when none is stored) the server's.
     */
    fun fetchTrackings(id: Int, createIfMissing: Boolean, createAndStart: Boolean): j_2<Course>
    /**
     * List<out T> accepts lists of any subtype of the element type.
     */
    fun fetchResults(units: List<out Timestamps>): j_2<List<Rating>>
    fun fetchPage(page: Int, pageSize: Int, page1: Boolean): j_2<Box<Lesson>>
    /**
     * Failure is reported inside ResultState through success, errorCode and error.
     */
    fun fetchDetailById(id: Int, isLoadMore: Boolean): j_2<ResultState>
    fun fetchByIds(param: List<TestRequest>): j_2<Box<Lesson>>
    /**
     * Same pattern as fetchDetailById, with ListResultState carrying the items.
     */
    fun fetchDetail(hours: Int, sync: Boolean): j_2<ListResultState>
    fun fetchMap(units: List<out UnitDetail>): j_2<Map<String, Grade>>
    fun fetchByKey(key: String): j_2<List<SharedFile>>
    fun fetchVersions(param: List<out EventInfo>): j_2<List<EventSource>>
    fun fetchTopics(forumId: Int): j_2<List<SharedFile>>
    fun fetchStatuses(scrollToTop: Boolean): j_2<List<Course>>
    /**
     * Returns the same Box<Lesson> shape as fetchPage.
     */
    fun fetchRange(from: Int, to: Int): j_2<Box<Lesson>>
}
