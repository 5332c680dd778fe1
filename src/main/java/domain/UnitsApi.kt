/*
 * Some calls answer at once with a plain value or nothing: reachability, the downloaded units,
 * download entries and status, pausing, resuming and cancelling. The others answer through an
 * Observable or Flowable that the caller subscribes to. Changes to downloads come as a Flowable
 * from observeDownloadStates, and deleteDownloads also answers as a Flowable.
 */
package domain

import app.network.NetworkState
import course.model.CourseAccessState
import course.model.Download
import course.model.Lesson
import courses.Course
import courses.SharedFile
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import model.DownloadEntry
import model.DownloadState

/**
 * A course's units: the course and its shared files, the units' access, and the downloads of their
 * content for offline use.
 */
interface UnitsApi {
    /**
     * Answers nothing, so the queued units' progress must be read back through
     * observeDownloadStates, getDownloadStatus or getDownloadsForCourse.
     */
    fun queueUnitDownloads(courseId: Int, contentIds: List<Int>)
    fun observeConnectivity(): Observable<NetworkState>
    fun isReachable(): Boolean
    fun getDownloadedUnits(courseId: Int): List<Download>
    fun getCourse(courseId: Int, sharedMode: Boolean): Observable<Course>
    fun getCourseSections(courseId: Int): Observable<List<SharedFile>>
    fun getUnitAccessStatus(courseId: Int, contentId: Int): Observable<CourseAccessState>
    fun getUnitAndContent(contentId: Int): Observable<Pair<Download, Lesson>>
    fun downloadUnit(course: Course, unit: Lesson, offlineMode: Boolean): Observable<Pair<Download, Lesson>>
    /**
     * Takes only the unit's id, unlike downloadUnit, which needs the course and the unit.
     */
    fun retryDownload(unitId: Int): Observable<Unit>
    fun observeDownloadStates(): Flowable<DownloadState>
    fun getDownloadsForCourse(courseId: Int): List<DownloadEntry>
    fun getDownloadStatus(unitId: Int): DownloadEntry
    fun observeUnitContent(unitId: Int): Observable<Unit>
    fun deleteDownloads(courseId: Int): Flowable<Unit>
    fun pauseAllDownloads()
    fun resumeDownloads()
    fun cancelDownload(unitId: Int)
}
