package app.test.ui

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import quiz.QuestionMode
import app.rx.state.SharedObservable
import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswersJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.QuestionUpdateJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitQuestionJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitUpdateJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitUpdateResponseJson
import content.types.getQuestions
import courses.UseCase
import helpers.AssignmentBottomSheet
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import reactive.EventStream
import reactive.mapToStream
import schedulers.Schedulers
import unittest.ReminderPresenter
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * The test screen's model: the started test (from the start page's [ReminderPresenter]), the
 * answers by page, the time limit, checking a locked answer, and sending the answers to the server
 * (kept on the device until the server takes them).
 */
class TestViewModel(private val useCase: UseCase, private val schedulers: Schedulers) : ViewModel() {

    class State(
        var locked: Boolean = false,
        var pendingFeedback: AssignmentBottomSheet.OnDismiss? = null,
        var feedbackText: String = "",
        var currentUnitId: Int? = null,
        var currentQuestion: CourseUnitJson? = null,
    ) {
        val seenPositions = mutableSetOf<Int>()
        var currentPosition: Int = 0
            set(value) {
                field = value
                seenPositions.add(value)
            }
    }

    class Progress(var index: Int = 0, var total: Int = 0)

    sealed class SubmitAction {
        object Finished : SubmitAction()
        object TimerExpired : SubmitAction()
    }

    sealed class TestResult {
        /** The 1-based numbers of the questions never shown. */
        class UnseenQuestions(val items: List<Int>) : TestResult()
    }

    sealed class TestError {
        object Finished : TestError()
        object InitiationError : TestError()
        object SnapshotError : TestError()
        class ErrorWithCause(val cause: Throwable) : TestError()
        class ResultError(val result: TestResult) : TestError()
    }

    val state = State()
    val progress = Progress()
    var activePresenter: WeakReference<ReminderPresenter> = WeakReference(null)
    var submitAction: (() -> Unit)? = null
    /** The answer given on each page, by position. */
    val answers = mutableMapOf<Int, AnswersJson>()
    /** The saved answers the pages are built with, by position. */
    val pageStates = mutableMapOf<Int, AnswersJson>()
    val errorSubject = PublishSubject.create<TestError>()
    /** When the test loaded, on the device's clock (the main thread's, which the timer runs on). */
    private var startedAt = 0L

    val total: Int get() = (state.currentQuestion?.getDuration() ?: 0) * 60
    val remaining: Int get() = (total - ((SystemClock.elapsedRealtime() - startedAt) / 1000).toInt()).coerceAtLeast(0)
    val hasTimer: Boolean get() = total > 0
    val timerExpired: Boolean get() = hasTimer && remaining == 0

    /** The test each time it has loaded: its time limit is known from then on. */
    private val loaded = BehaviorSubject.create<CourseUnitJson>()

    /** The shown test's countdown (TestStopper): its bar, and once the time runs out the answers of every page sent. */
    var countdown: () -> Unit = {}

    /**
     * Runs the countdown each second of the loaded test's time limit, each tick a second after the last on the main
     * thread's clock; the countdown sends the answers, so no tick is a submit action.
     */
    val timerEvents: Observable<Long> = loaded.switchMap {
        if (hasTimer) Observable.timer(1, TimeUnit.SECONDS, schedulers.main()).repeat().takeUntil { timerExpired } else Observable.never()
    }.doOnNext { countdown() }.ignoreElements().toObservable()

    val testLoader = TestLoader()
    val answerSaver = AnswerSaver()
    val answerChecker = AnswerChecker()
    val testSubmitter = TestSubmitter()

    inner class TestLoader {
        /** The started test, on each refresh. */
        fun load(refresh: SharedObservable<*, Unit>): Observable<CourseUnitJson> =
            refresh.toObservable().flatMap { Observable.fromIterable(listOfNotNull(activePresenter.get()?.lesson)) }
    }

    inner class AnswerSaver {
        /** Keeps the answers given so far for the pages, on each trigger. */
        fun save(trigger: SharedObservable<*, Unit>): Observable<Unit> = trigger.toObservable().map { pageStates.putAll(answers) }
    }

    inner class AnswerChecker {
        /** Whether the chosen options are exactly the question's right ones (and so for each child question). */
        fun check(answer: AnswersJson, question: UnitQuestionJson, mode: QuestionMode): Observable<Boolean> =
            Observable.fromCallable { courses.UseCase.isRight(answer, question) }
    }

    sealed class SubmitStatus {
        object Idle : SubmitStatus()
        object Sending : SubmitStatus()
        object Done : SubmitStatus()
    }

    inner class TestSubmitter {
        val status = Status()

        fun submit(actions: SharedObservable<*, *>): Observable<SubmitAction> = actions.toObservable().ofType(SubmitAction::class.java)

        inner class Status {
            val subject: BehaviorSubject<SubmitStatus> = BehaviorSubject.createDefault(SubmitStatus.Idle)

            fun <R : Any> mapValue(mapper: (SubmitStatus) -> R): EventStream<R> = subject.mapToStream(mapper)
        }
    }

    fun onTestLoaded(test: CourseUnitJson) {
        if (state.currentQuestion?.getId() != test.getId()) startedAt = SystemClock.elapsedRealtime()
        state.currentQuestion = test
        state.currentUnitId = test.getId()
        loaded.onNext(test)
    }

    fun onTestResult(test: CourseUnitJson): CourseUnitJson = test

    fun toSubmitAction(tick: Long): SubmitAction = SubmitAction.TimerExpired

    fun toSubmitState(action: SubmitAction): SubmitAction = action

    /** Finishing needs every question seen (the time running out does not); one submission at a time. */
    fun canSubmit(action: SubmitAction): Boolean {
        if (testSubmitter.status.subject.value != SubmitStatus.Idle) return false
        val count = state.currentQuestion?.getQuestions()?.size ?: 0
        val unseen = (0 until count).filter { it !in state.seenPositions }.map { it + 1 }
        if (action == SubmitAction.Finished && unseen.isNotEmpty()) {
            errorSubject.onNext(TestError.ResultError(TestResult.UnseenQuestions(unseen)))
            return false
        }
        return true
    }

    /** Sends the answers; the server scores them (while it cannot be reached they are kept and the test ends unscored). */
    fun toFinished(action: SubmitAction): Boolean {
        val test = state.currentQuestion ?: return false
        val questions = test.getQuestions().orEmpty()
        val update = UnitUpdateJson().apply {
            courseId = test.courseId ?: 0
            unitId = test.getId()
            timestamp = (System.currentTimeMillis() / 1000).toInt()
            timeSpent = (SystemClock.elapsedRealtime() - startedAt) / 1000
            setQuestions(questions.mapIndexed { position, question -> questionUpdate(question, answers[position]) })
        }
        testSubmitter.status.subject.onNext(SubmitStatus.Sending)
        useCase.updateUnit(listOf(update)).subscribe({ result ->
            (result[test.getId().toString()] as? UnitUpdateResponseJson)?.let { test.status = it.status; test.score = it.score?.toFloat(); test.attempts = it.attempts }
            testSubmitter.status.subject.onNext(SubmitStatus.Done)
        }, {
            testSubmitter.status.subject.onNext(SubmitStatus.Idle)
            errorSubject.onNext(TestError.ErrorWithCause(it))
        })
        return true
    }

    private fun questionUpdate(question: UnitQuestionJson, answer: AnswersJson?): QuestionUpdateJson = QuestionUpdateJson().apply {
        id = question.id ?: 0
        data = answer
        setChildren(question.childQuestions?.map { child -> questionUpdate(child, answer?.childAnswers?.firstOrNull { it.id == child.id }?.answers) })
    }

    fun toFinishState(sending: Boolean): Boolean = sending

    fun isFinished(status: SubmitStatus): Boolean = status == SubmitStatus.Done

    fun toErrorState(error: TestError): TestError = error
}
