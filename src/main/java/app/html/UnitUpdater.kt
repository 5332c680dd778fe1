/*
 * Reports a unit's completion or assignment submission to the backend. Each callback builds a
 * UnitUpdateJson through newUpdate and fills in status, score, answers or reply. It then hands the
 * update to dispatchUpdate, which calls onStart, sends it through useCase.updateUnit and reports
 * the response or error to onResult. Instances are made only through UnitUpdaterFactory, which
 * binds the unit id and both callbacks. onScormCompletion translates a SCORM lesson status and
 * then reuses onCompletion.
 */
package app.html

import callbacks.CompletionEvent
import com.ixnolor.android.core.platform.data.entities.generated.unit.ExtraJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.QuestionUpdateJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitUpdateJson
import courses.UseCase
import logging.Logger
import mapping.toJson
import course.model.AnswerKind
import course.model.CompletionStatus
import course.model.Course
import course.model.Question
import course.model.Section
import org.koin.core.component.KoinComponent
import time.currentTimestamp
import transform.normalize

class UnitUpdater private constructor(private val log: Logger,
                  private val useCase: UseCase,
                  private val unitId: Int,
                  private val onResult: ((CompletionEvent.Result) -> Unit)?,
                  private val onStart: (() -> Unit)?)
    : CompletionEvent, KoinComponent{

    /**
     * The only way to build an UnitUpdater, since its constructor is private.
     */
    class UnitUpdaterFactory(val log: Logger, val unitUseCase: UseCase) : CompletionEvent.Factory {
        override fun create(unitId: Int, onResult: ((CompletionEvent.Result) -> Unit)?, onStart: (() -> Unit)?): CompletionEvent {
            return UnitUpdater(log, unitUseCase, unitId, onResult, onStart)
        }
    }

    /**
     * Builds an update with status, score, optional extra data and the answered questions, then
     * sends it.
     */
    override fun onCompletion(courseId: Int, startedAt: Int, status: CompletionStatus, fromRetry: Boolean,
                              score: Float?, questions: List<Course>?, answers: List<Question>?,
                              events: Map<String, Any>?, extra: Section?) {
        val u = (newUpdate(courseId, startedAt) as UnitUpdateJson).apply {
            this.status = status
            // A missing score becomes 0 for a failed status and 100 for any other status, so a
            // null score with status completed is sent as 100.
            this.score = score ?: if (status == CompletionStatus.failed) 0f else 100f
            // Extra data is attached only when a section is given; it is copied into a new
            // ExtraJson.
            extra?.let {
                data = ExtraJson()
                (data as ExtraJson?)?.fill(it)
            }
        }

        // Question entries are added only when both lists are present; otherwise the update
        // carries no questions.
        if (answers != null && questions != null) {
            val questionJsons = mutableListOf<QuestionUpdateJson>()
            val size = answers.size

            // Questions and answers are paired by position
            for (question in questions) {
                // The loop stops once every answer is used. With three questions and two answers,
                // only the first two questions are sent; surplus answers are ignored.
                if (questionJsons.size >= size) break
                questionJsons.add(QuestionUpdateJson().apply {
                    // A question without an id is sent with id 0.
                    id = question.getId() ?: 0

                    // questionJsons.size is the current question's position, because the entry is
                    // added only after this block finishes.
                    data = answers[questionJsons.size].normalize(null).toJson()

                    // Each child answer becomes its own entry with the child's id and answers, and
                    // no further children.
                    val innerQuestions = answers[questionJsons.size].normalize(null).toJson().childAnswers
                    val innerAnswers: MutableList<QuestionUpdateJson> = mutableListOf()
                    innerQuestions.forEach { child ->
                        innerAnswers.add(QuestionUpdateJson().apply {
                            id = child.id
                            data = child.answers
                            setChildren(null)
                        })
                    }
                    setChildren(innerAnswers)
                })
            }

            u.setQuestions(questionJsons)
        }

        dispatchUpdate(u)
    }

    /**
     * lessonStatus is compared case-insensitively: "completed" or "passed" map to completed,
     * "failed" maps to failed, and anything else, including null, maps to unknown.
     */
    override fun onScormCompletion(courseId: Int, scormExtra: Section, startedAt: Int,
                                   events: Map<String, Any>?) {
        val completed = scormExtra.lessonStatus
        val completion = when (completed?.lowercase()) {
            "completed", "passed" -> CompletionStatus.completed
            "failed" -> CompletionStatus.failed
            else -> CompletionStatus.unknown
        }
        // No score or questions are passed, so the score becomes 0 for failed and 100 otherwise,
        // and no question entries are sent.
        onCompletion(courseId, startedAt, completion, false, null, events = events, extra = scormExtra)
    }

    override fun onAssignmentSubmit(courseId: Int, type: AnswerKind, reply: String?, attachmentId: Int?, events: Map<String, Any>?) {
        // At least one of reply or attachmentId is required; otherwise only an error is logged and
        // nothing is sent or reported.
        if(reply == null && attachmentId == null) {
            log.error("Assignment submission failed: both `reply` and `attachment_id` are nil.")
            return
        }
        // Start time is the current time, so timeSpent comes out at or near zero.
        val u = (newUpdate(courseId, currentTimestamp()) as UnitUpdateJson).apply {
            this.type = type
            this.reply = reply
            this.attachmentId = attachmentId
        }

        dispatchUpdate(u)
    }

    /**
     * Common header of every update: course and unit ids, the current timestamp, and timeSpent as
     * the timestamp minus startedAt.
     */
    fun newUpdate(id: Int, startedAt: Int): UnitUpdateJson {
        return UnitUpdateJson().apply {
            this.courseId = id
            unitId = this@UnitUpdater.unitId
            timestamp = currentTimestamp()
            // Time spent since the unit was started
            timeSpent = (timestamp - startedAt).toLong()
        }
    }

    /**
     * onStart runs before the request. On success, onResult gets the wrapped response. On failure,
     * the error is logged and onResult gets an empty map together with the error.
     */
    fun dispatchUpdate(u: UnitUpdateJson) {
        onStart?.invoke()
        useCase.updateUnit(listOf(u))
                .map { response -> CompletionEvent.Result(response) }
                .subscribe({ result -> onResult?.invoke(result) },
                        { error -> log.error(error.toString()); onResult?.invoke(CompletionEvent.Result(emptyMap(), error)) })
    }
}
