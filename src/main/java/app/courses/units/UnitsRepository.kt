/*
 * Implements UnitsApi over connectivity, course content, stored download records and a content
 * downloader. Most methods delegate directly; some also choose threads. getUnitAndContent reads a
 * stored download record and its unit on background schedulers, then delivers them on the main
 * scheduler. downloadUnit chains that lookup after the downloader emits, so callers get the
 * refreshed record with the unit. Methods that return plain values run on the caller's thread.
 */
package app.courses.units

import unit.RangeFetcher
import app.network.NetworkState
import repository.ContentRepository
import courses.Course
import courses.SharedFile
import app.data.repository.EntryStore
import app.data.repository.UploadRepository
import domain.UnitsApi
import downloads.UnitContentDownloader
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import model.DownloadEntry
import model.DownloadState
import network.ReachabilityManager
import schedulers.Schedulers as SchedulerProvider
import course.model.CourseAccessState
import course.model.Download
import course.model.Lesson

internal open class UnitsRepository constructor(
        private val schedulers: SchedulerProvider,
        private val reachabilityManager: ReachabilityManager,
        private val coursesRepository: ContentRepository,
        private val unitContentDownloader: UnitContentDownloader,
        @JvmField val dbCourses: UploadRepository,
        private val dbDownloads: EntryStore,
        private val unitAccessStatusProvider: RangeFetcher)
    : UnitsApi {

    override fun queueUnitDownloads(courseId: Int, contentIds: List<Int>) {
        unitContentDownloader.queue(courseId, contentIds)
    }

    override fun observeConnectivity(): Observable<NetworkState> {
        // The current state is emitted first, then later changes, so a new subscriber learns the
        // state without waiting for a change.
        return reachabilityManager.observeState()
                .startWithItem(reachabilityManager.currentState())
    }

    override fun isReachable(): Boolean {
        return reachabilityManager.isReachable()
    }

    override fun getDownloadedUnits(courseId: Int): List<Download> {
        // Synchronous database read on the caller's thread.
        return dbDownloads.findForCourse(courseId)
    }

    override fun getCourse(courseId: Int, sharedMode: Boolean): Observable<Course> {
        // The third argument is always true here. Both subscription and delivery stay on the io
        // scheduler, so callers must switch threads themselves if they need to.
        return coursesRepository
                .fetchTrackings(courseId, sharedMode, true)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.io())
    }

    override fun getCourseSections(courseId: Int): Observable<List<SharedFile>> {
        return coursesRepository.fetchTopics(courseId)
    }

    override fun getUnitAccessStatus(courseId: Int, contentId: Int): Observable<CourseAccessState> {
        return unitAccessStatusProvider.fetchRange(courseId, contentId)
    }

    override fun getUnitAndContent(contentId: Int): Observable<Pair<Download, Lesson>> {
        // fromCallable defers the record lookup until subscription. The unit read happens after
        // the switch to io, and the pair arrives on main. A null lookup result would end the
        // stream with an error, since RxJava does not allow null items.
        return Observable.fromCallable { dbDownloads.findDownload(contentId) }
                .subscribeOn(schedulers.network())
                .observeOn(schedulers.io())
                .map { download -> Pair(download, dbCourses.getUnit(contentId)) }
                .observeOn(schedulers.main())
    }

    override fun downloadUnit(course: Course, unit: Lesson, offlineMode: Boolean): Observable<Pair<Download, Lesson>> {
        // The id is read before subscribing. Each downloader emission triggers a fresh lookup, so
        // several emissions yield several pairs.
        val unitId = unit.getId()
        return unitContentDownloader.download(course, unit, offlineMode)
                .observeOn(schedulers.io())
                .flatMap { getUnitAndContent(unitId) }
                .observeOn(schedulers.main())
    }

    override fun retryDownload(unitId: Int): Observable<Unit> {
        return unitContentDownloader.retry(unitId)
    }

    override fun observeDownloadStates(): Flowable<DownloadState> {
        return unitContentDownloader.observeStates()
    }

    override fun getDownloadsForCourse(courseId: Int): List<DownloadEntry> {
        // The downloader's full list is filtered in memory; a course with no entries yields an
        // empty list.
        return unitContentDownloader.getAll().filter {
            courseId == it.courseId
        }
    }

    override fun getDownloadStatus(unitId: Int): DownloadEntry {
        return unitContentDownloader.getStatus(unitId)
    }

    override fun observeUnitContent(unitId: Int): Observable<Unit> {
        return unitContentDownloader.observeContent(unitId)
    }

    override fun deleteDownloads(courseId: Int): Flowable<Unit> {
        // Subscription also happens on main, so any work the Flowable does when subscribed starts
        // on the main thread.
        return unitContentDownloader.deleteForCourse(courseId).observeOn(schedulers.main())
                .subscribeOn(schedulers.main())
    }

    /**
     * These control calls return nothing, so callers get no completion or error signal from them
     * here.
     */
    override fun pauseAllDownloads() {
        unitContentDownloader.pauseAll()
    }

    override fun resumeDownloads() {
        unitContentDownloader.resume()
    }

    override fun cancelDownload(unitId: Int) {
        unitContentDownloader.cancel(unitId)
    }
}
