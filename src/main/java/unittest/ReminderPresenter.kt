package unittest

import app.course.sync.CourseRepository
import app.course.sync.TestInitiationHandler
import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.InitiateTestJson
import course.model.Lesson
import course.model.Question
import helpers.AssignmentBottomSheet
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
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
import app.unit.UnitPageFragment
import app.unit.fragment.UnitState
import androidx.fragment.app.Fragment

/** The unit of the unit screen's page that holds [fragment]. */
class UnitPageSource(private val fragment: Fragment) : () -> Lesson? {
    override fun invoke(): Lesson? = (fragment.parentFragment as? UnitPageFragment)?.pageViewModel?.pageState?.unit
}

/**
 * The test unit page's state: the unit, what the learner typed and snapped, starting (or
 * retrying) the test on the server and opening the test screen or its answers.
 */
class ReminderPresenter(
    private val repository: ContentRepository,
    private val navigator: CacheManager,
    val snapshotManager: SnapshotManager,
    unitSource: () -> Lesson?,
) : UnitState(unitSource) {

    class ScreenState(
        var password: String = "",
        var descriptionSheetState: AssignmentBottomSheet.SheetState? = null,
        var feedbackSheetState: AssignmentBottomSheet.SheetState? = null,
        var testStarted: Boolean = false,
        var pendingDismiss: Boolean = false,
        var closed: Boolean = false,
        var exiting: Boolean = false,
    )

    /** The attempt started here, once the server started it. */
    private var started: Lesson? = null
    /** The test's unit, with its questions decrypted. */
    val lesson: CourseUnitJson?
        get() = (started ?: currentUnit()) as? CourseUnitJson
    val screenState = ScreenState()
    val errorSubject = PublishSubject.create<ErrorState>()
    val questionRepository = QuestionRepository()

    /** Reloads a test unit with the learner's answers as the server has them. */
    inner class QuestionRepository {
        fun loadAnswers(lesson: Lesson, groups: List<Question?>): Observable<List<Question?>> {
            val unitId = lesson.getId()
            return repository.fetchByIds(listOf(InitiateTestJson().apply { id = unitId }))
                .flatMap(TestInitiationHandler(repository as CourseRepository, 0, unitId))
            .observeOn(AndroidSchedulers.mainThread())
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
        val unitId = lesson?.getId() ?: return EventStream.just(Unit)
        val request = InitiateTestJson().apply {
            id = unitId
            password = screenState.password.ifEmpty { null }
        }
        return repository.fetchByIds(listOf(request))
            .flatMap(TestInitiationHandler(repository as CourseRepository, 0, unitId))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { errorSubject.onNext(ErrorState.Failed(it)) }
            .map { started ->
                this.started = started
                screenState.testStarted = true
                navigator.navigate(NavigationRequest(Screen.TEST, this))
            }
            .onErrorResumeNext { Observable.empty() }
            .asStream(Unit)
    }

    fun openAnswers(): EventStream<Unit> {
        lesson?.let { navigator.navigate(NavigationRequest(Screen.TEST_REPORT, it)) }
        return EventStream.just(Unit)
    }
}
