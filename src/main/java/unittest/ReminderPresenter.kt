package unittest

import app.course.sync.CourseRepository
import app.course.sync.TestInitiationHandler
import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.InitiateTestJson
import course.model.Lesson
import course.model.Question
import helpers.AssignmentBottomSheet
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import lessonext.ErrorState
import lessonext.getOptionGroups
import navigation.CacheManager
import navigation.NavigationRequest
import reactive.EventStream
import reactive.asStream
import repository.ContentRepository
import screens.Screen
import unitbase.UnitFragment

/**
 * The test unit page's model: the unit, what the learner typed and snapped, starting (or
 * retrying) the test on the server and opening the test screen or its answers.
 */
class ReminderPresenter(
    private val repository: ContentRepository,
    private val navigator: CacheManager,
    val snapshotManager: SnapshotManager,
) : UnitFragment.PageModel() {

    class ScreenState(
        var password: String = "",
        var descriptionSheetState: AssignmentBottomSheet.SheetState? = null,
        var feedbackSheetState: AssignmentBottomSheet.SheetState? = null,
        var testStarted: Boolean = false,
        var pendingDismiss: Boolean = false,
        var closed: Boolean = false,
        var exiting: Boolean = false,
    )

    /** The test's unit as the unit screen gives it; replaced by the started one. */
    var unit: Lesson? = null
    val lesson: CourseUnitJson? get() = unit as? CourseUnitJson
    val screenState = ScreenState()
    val errorSubject = PublishSubject.create<ErrorState>()
    val questionRepository = QuestionRepository()

    /** Reloads a test unit with the learner's answers as the server has them. */
    inner class QuestionRepository {
        fun loadAnswers(lesson: Lesson, groups: List<Question?>): Observable<List<Question?>> {
            val unitId = lesson.getId()
            return repository.fetchByIds(listOf(InitiateTestJson().apply { id = unitId }))
                .flatMap(TestInitiationHandler(repository as CourseRepository, 0, unitId))
                .map { it.getOptionGroups().ifEmpty { groups } }
        }
    }

    fun loadState(): EventStream<Unit> = EventStream.just(Unit)

    fun updatePassword(password: CharSequence): EventStream<Unit> {
        screenState.password = password.toString()
        return EventStream.just(Unit)
    }

    /** Starts an attempt with the typed password; the server refuses a wrong one (the error goes to [errorSubject]). */
    fun startTest(): EventStream<Unit> {
        val unitId = unit?.getId() ?: return EventStream.just(Unit)
        val request = InitiateTestJson().apply {
            id = unitId
            password = screenState.password.ifEmpty { null }
        }
        return repository.fetchByIds(listOf(request))
            .flatMap(TestInitiationHandler(repository as CourseRepository, 0, unitId))
            .doOnError { errorSubject.onNext(ErrorState.Failed(it)) }
            .map { started ->
                unit = started
                screenState.testStarted = true
                navigator.navigate(NavigationRequest(Screen.TEST, this))
            }
            .onErrorResumeNext { Observable.empty() }
            .asStream(Unit)
    }

    fun openAnswers(): EventStream<Unit> {
        unit?.let { navigator.navigate(NavigationRequest(Screen.TEST_REPORT, it)) }
        return EventStream.just(Unit)
    }
}
