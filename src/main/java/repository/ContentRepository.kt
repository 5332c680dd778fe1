package repository

import course.model.Grade
import course.model.Lesson
import course.model.EventInfo
import course.model.EventSource
import course.model.LoginResult
import course.model.Rating
import course.model.Tagged
import course.model.Timestamps
import course.model.UnitDetail
import catalog.Course
import catalog.SharedFile
import io.reactivex.rxjava3.core.Observable as j_2
import common.Box

interface ContentRepository {
    /**
     * Course is nullable, so callers must handle a missing course.
     */
    fun fetchTrackings(id: Int, createIfMissing: Boolean, createAndStart: Boolean): j_2<Course?>
    /**
     * List<out T> accepts lists of any subtype of the element type.
     */
    fun fetchResults(units: List<out Timestamps>): j_2<List<Rating>>
    fun fetchPage(page: Int, pageSize: Int, page1: Boolean): j_2<Box<Lesson>>
    /**
     * Failure is reported inside ResultState through success, errorCode and error.
     */
    fun fetchDetailById(id: Int, isLoadMore: Boolean): j_2<ResultState>
    fun fetchByIds(param: List<out Tagged>): j_2<Box<LoginResult>>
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
