package app.callbacks

import androidx.lifecycle.ViewModel
import app.network.NetworkState
import app.rx.state.CountedFlagObservable
import app.rx.state.SharedObservable
import app.rx.state.trackActivity
import app.events.UnitAccessFunction
import app.quiz2.CourseUnit
import course.Course
import course.model.CourseAccessState
import courses.ReviewDetails
import courses.SharedFile
import domain.UnitsApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import itemstate.ItemState
import navigation.CacheManager
import units.UnitsScreen

/**
 * The course details screen's presenter: loads the course with its units and files, opens the unit
 * picked when its access is granted, and downloads or clears the course's content.
 */
class ReviewPresenter(private val units: UnitsApi, @JvmField val cacheManager: CacheManager) : ViewModel() {

    /** Asks for the course to be loaded again. */
    class RefreshRequest

    class UnitAccessResult(val status: CourseAccessState, val index: Int)

    /** The screen's streams, from [transform]. */
    class ReviewFlags(
        val details: Observable<ReviewDetails>,
        val units: Observable<List<ItemState>>,
        val files: Observable<List<SharedFile>>,
        val deniedUnits: Observable<UnitAccessResult>,
        val reconnectEvents: Observable<Unit>,
        val connectionEvents: Observable<Boolean>,
    )

    /** A value whose changes can be followed. */
    class Updates(initial: Boolean) {
        private val subject = BehaviorSubject.createDefault(initial)
        var value: Boolean
            get() = subject.value!!
            set(value) = subject.onNext(value)

        /** The values set after now, each one that differs from the one before. */
        fun changes(): Observable<Boolean> = subject.distinctUntilChanged().skip(1)
    }

    /** Told the course's details each time they load. */
    var controlCallback: ((ReviewDetails) -> Unit)? = null

    val loadingTracker = LoadingTracker()

    /** True once the course is completed while the screen shows it. */
    val updates = Updates(false)

    var courseId = 0
    private var course: Course? = null

    class LoadingTracker {
        val flag = CountedFlagObservable()
        val isLoading: Observable<Boolean> get() = flag.isPositive
    }

    private val sideEffects = CompositeDisposable()

    /** The screen's streams from its triggers; the course loads when first asked for. */
    fun transform(
        refreshTrigger: SharedObservable<*, RefreshRequest>,
        proceedToUnitAtIndex: SharedObservable<*, Int>,
        clearUnitContent: SharedObservable<*, UnitsScreen.UnitClickEvent>,
        clearContentForCourse: SharedObservable<*, Unit>,
    ): ReviewFlags {
        val refreshes = refreshTrigger.toObservable().startWithItem(RefreshRequest())
        val course = refreshes.switchMap { loadCourse() }
            .map { ReviewDetails(it, false) }
            .doOnNext { controlCallback?.invoke(it) }
            .replay(1).autoConnect()
        val units = course.map { details -> (details.course as Course).units.map(::unitState) }
        val files = refreshes.switchMap { this.units.getCourseSections(courseId).onErrorReturnItem(emptyList()) }
            .observeOn(AndroidSchedulers.mainThread())
        val denied = proceedToUnitAtIndex.toObservable().switchMap { index ->
            val course = this.course ?: return@switchMap Observable.empty()
            val unit = course.units.getOrNull(index) ?: return@switchMap Observable.empty()
            this.units.getUnitAccessStatus(courseId, unit.unitId).take(1)
                .trackActivity(loadingTracker.flag)
                .onErrorReturnItem(CourseAccessState.AccessDeniedUnknown)
                .observeOn(AndroidSchedulers.mainThread())
                // A granted unit opens; the others are told to the screen.
                .map(UnitAccessFunction(this, ReviewDetails(course, false), unitState(unit), index) as Function<CourseAccessState, UnitAccessResult>)
                .filter { it.status != CourseAccessState.AccessGranted }
        }.share()
        sideEffects.clear()
        clearContentForCourse.toObservable().switchMap { this.units.deleteDownloads(courseId).onErrorComplete().toObservable() }
            .subscribe({}, {}).addTo(sideEffects)
        clearUnitContent.toObservable().subscribe { this.units.cancelDownload(it.item.itemId) }.addTo(sideEffects)
        val connection = this.units.observeConnectivity().map { it is NetworkState.Reachable }
            .distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).share()
        val reconnects = connection.skip(1).filter { it }.map { }
        return ReviewFlags(course, units, files, denied, reconnects, connection)
    }

    override fun onCleared() = sideEffects.dispose()

    private fun loadCourse(): Observable<Course> =
        units.getCourse(courseId, true).ofType(Course::class.java)
            .trackActivity(loadingTracker.flag)
            .onErrorResumeNext { Observable.empty() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { loaded ->
                // A course seen unfinished that loads completed has just been completed.
                if (course != null && course?.status != "completed" && loaded.status == "completed") updates.value = true
                course = loaded
            }

    /** Whether anything of this course is downloaded. */
    fun hasDownloadedContent(): Boolean = units.getDownloadedUnits(courseId).isNotEmpty()

    /** Queues every unit of the course for download. */
    fun downloadAll() {
        units.queueUnitDownloads(courseId, course?.units.orEmpty().map { it.unitId })
    }

    /** A unit as the list shows it; its star marks it completed. */
    private fun unitState(unit: CourseUnit) = ItemState().apply {
        updateFrom(unit)
        starred = completed
    }
}
