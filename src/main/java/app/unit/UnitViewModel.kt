package app.unit

import androidx.lifecycle.ViewModel
import app.rx.StatefulObservable
import api.ServerApi
import course.model.Lesson
import course.model.CourseAccessState
import domain.UnitsApi
import helpers.AssignmentBottomSheet
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import schedulers.Schedulers

/** The unit screen's state: the units of the course, where the pager stands, the sheets, and completions being reported. */
class UnitViewModel(private val serverApi: ServerApi, private val unitsApi: UnitsApi, private val schedulers: Schedulers, private val contentRepository: repository.ContentRepository) : ViewModel() {

    class State {
        var courseId = 0
        var openedUnitId = -1
        var currentUnitId = -1
        var currentPosition = -1
        var units: List<Lesson> = emptyList()
        var isFullScreen = false
        var questionSheetState: AssignmentBottomSheet.SheetState? = null
        var feedbackSheetState: AssignmentBottomSheet.SheetState? = null
        var feedbackText = ""
        var feedbackUnitId = -1
        /** A completion that came while the screen was paused: the unit's id and the result. */
        var pendingCompletion: Pair<Int, ResultDone>? = null
    }

    /** A unit's end: when it started (seconds), its score if any, whether it resumed an earlier run. */
    class ResultInfo(val startTime: Int, val result: Float?, val resumed: Boolean)

    /** The server's answer to a reported completion. */
    class ResultDone(val unitId: Int, val result: Result) {
        class Result(val isCompleted: Boolean)
    }

    /** Reachability of the server. */
    class Connectivity(private val api: UnitsApi) {
        val state get() = StatefulObservable(api.observeConnectivity())
        fun isOfflineMode() = !api.isReachable()
    }

    /** The course's units and their updates, from the server. */
    inner class Repository {
        private var cache: Map<Int, List<Lesson>> = emptyMap()
        /** Decrypts the units' questions as they come. */
        private val courseRepository get() = contentRepository as app.course.sync.CourseRepository

        fun clearCache() {
            cache = emptyMap()
        }

        fun units(courseId: Int): Observable<List<Lesson>> = cache[courseId]?.let { Observable.just(it) }
            ?: serverApi.fetchCourse(courseId).subscribeOn(schedulers.network())
                .map { course -> course.units.orEmpty().filter { it.isVisible() }.onEach(courseRepository::decryptQuestions).also { cache = cache + (courseId to it) } }

        /** Reads the unit again and puts it in place of the stored one. */
        fun updateUnit(unitId: Int, courseId: Int): Observable<Lesson> =
            serverApi.fetchDetailById(unitId, courseId).subscribeOn(schedulers.network()).map<Lesson> { fresh ->
                courseRepository.decryptQuestions(fresh)
                fresh
            }.observeOn(schedulers.main()).doOnNext { fresh ->
                state.units = state.units.map { if (it.getId() == unitId) fresh else it }
            }
    }

    val state = State()
    val repository = Repository()
    val connectivity = Connectivity(unitsApi)
    val settings get() = connectivity
    /** True while the units load. */
    val progress: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /** The units whose completion is being sent. */
    val pendingUploads: BehaviorSubject<List<Int>> = BehaviorSubject.createDefault(emptyList())

    /** Whether the unit at [position] may be opened; false past either end. */
    fun unitAccess(position: Int): Observable<Boolean> {
        val unit = state.units.getOrNull(position) ?: return Observable.just(false)
        return unitsApi.getUnitAccessStatus(state.courseId, unit.getId())
            .map { it == CourseAccessState.AccessGranted }
            .onErrorReturnItem(false)
            .observeOn(schedulers.main())
    }

    /** Loads the course's units, showing [progress] meanwhile. */
    fun loadUnits(): Observable<List<Lesson>> = repository.units(state.courseId)
        .doOnSubscribe { progress.onNext(true) }
        .doFinally { progress.onNext(false) }
        .doOnNext { state.units = it }
}
