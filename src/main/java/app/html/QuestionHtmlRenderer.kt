/*
 * Builds HTML feedback for a lesson's questions. fetchUrl pairs each question with an Observable
 * saying whether it was answered correctly. It turns each into a QuestionValidationResult through
 * QuestionFeedbackMapper, gathers them in question order and joins their html into one string
 * delivered on the main scheduler. renderAnswers and renderChildQuestions produce the markup for a
 * question's options, marking the user's picks and the correct ones with CSS classes.
 * QuestionOrChildQuestionData lets a top-level question and a child question feed renderAnswers
 * the same way.
 */
package app.html

import android.content.Context
import content.types.getItemType
import content.types.getQuestions
import courses.UseCase
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import course.model.ContentType
import course.model.Course
import course.model.Lesson
import course.model.Question
import course.model.QuestionBase
import quiz.QuestionMode
import schedulers.Schedulers
import app.ui.LabelProvider
import app.ui.VideoUrlSource
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitQuestionJson
import text.HtmlEscaper

/**
 * fetchUrl uses schedulers for threading and useCase to validate test answers; context is exposed
 * as a plain Java field.
 */
class QuestionHtmlRenderer(@JvmField val context: Context,
                           private val htmlConstants: LabelProvider,
                           private val schedulers: Schedulers,
                           private val useCase: UseCase):
        VideoUrlSource {

    /**
     * One question's outcome. index is its position among the questions fetchUrl kept, and html is
     * the fragment that ValidationHtmlGetter reads when the results are joined.
     */
    data class QuestionValidationResult(
            val question: Course,
            val isCorrect: Boolean,
            @JvmField val index: Int = 0,
            @JvmField var html: String = "")

    /**
     * The three answer sets renderAnswers compares: all options, the correct ones and the user's.
     * Any of them may be null, and renderAnswers treats a null set as an empty list.
     */
    data class QuestionOrChildQuestionData(var answers: Question?, var correct_answers: Question?, var user_answers: Question?) {
        constructor(course: Course) : this(course.getAnswers(), course.getCorrectAnswers(), course.getUserAnswers())
        constructor(question: QuestionBase) : this(question.getAnswers(), question.getCorrectAnswers(), question.getUserAnswers())
    }

    /**
     * Emits one HTML string covering every kept question of the lesson, or fails with
     * FetchError.EmptyError when no question could be kept.
     */
    override fun fetchUrl(lesson: Lesson): Observable<String?> {
        val observables: MutableList<Pair<Course, Observable<Boolean>>> = mutableListOf()

        val questions = lesson.getQuestions()
        // A null question list adds no pairs and so ends in EmptyError below.
        questions?.forEach { question ->
            // Different behaviour for test and survey questions
            val observable: Observable<Boolean> = if (lesson.getItemType() == ContentType.survey) {
                // Survey questions count as correct without any validation call.
                Observable.just(true)
            } else {
                // A test question without user answers is skipped entirely and gets no result or
                // index. With three questions where the second is unanswered, the third gets index
                // 1.
                val forId = question.userAnswers ?: return@forEach
                useCase.validateAnswers(forId, question, QuestionMode.TEST)
            }
            observables.add(question to observable)
        }

        // Reached when the lesson has no questions, or when it is a test and none of its questions
        // has user answers.
        if (observables.isEmpty()) {
            return Observable.error(VideoUrlSource.FetchError.EmptyError)
        }

        // Each correctness flag is mapped on the background scheduler into a result carrying the
        // question and its index.
        val individualResults: List<Observable<QuestionValidationResult>> = observables.mapIndexed { index, observablePair ->
            val questionAnsweredCorrectly = observablePair.second

            questionAnsweredCorrectly
                    .subscribeOn(schedulers.background())
                    .observeOn(schedulers.background())
                    .flatMap { isCorrect ->
                        QuestionFeedbackMapper(this, lesson, observablePair.first, index).apply(isCorrect) as Observable<QuestionValidationResult>
                    }
        }

        // Collects the results of all questions into one list, in question order
        var mergedResult: Observable<List<QuestionValidationResult>> = Observable.just(emptyList())
        // Each combineLatest appends the next question's result to the list built so far, so the
        // list stays in index order. Nothing is emitted until every question's observable has
        // emitted at least once. After that, a new emission from any of them yields a fresh full
        // list.
        for (observable in individualResults) {
            mergedResult = Observable.combineLatest(mergedResult, observable,
                    BiFunction { results: List<QuestionValidationResult>, result: QuestionValidationResult ->
                        results + result
                    })
        }

        // The results' html fragments are joined with no separator. Errors are not delayed,
        // Int.MAX_VALUE leaves the inner observables without a concurrency limit, and the string
        // is delivered on the main scheduler.
        return mergedResult
                .flatMap({ results ->
                    Observable.just(results.joinToString("", transform = ValidationHtmlGetter))
                }, false, Int.MAX_VALUE)
                .subscribeOn(schedulers.background())
                .observeOn(schedulers.main())
    }

    /**
     * Returns a div with one paragraph per option, in the order of data.answers. The paragraph is
     * highlighted when the user picked the option and selection is shown, and an icon class
     * encodes selection and correctness. With both flags off, every class is empty.
     */
    fun renderAnswers(data: QuestionOrChildQuestionData, showSelection: Boolean, showCorrectness: Boolean): String {

        // Options are matched across the three sets by getKey(), not by position.
        val hits = data.user_answers?.getAnswers() ?: listOf()
        val hitIds = hits.map { it.getKey() }

        val corrDataBase = data.correct_answers?.getAnswers() ?: listOf()
        // Only entries whose isCorrect() is exactly true count; false or null leave the option out
        // of the correct set.
        val corrects = corrDataBase.filter {
            it.isCorrect() == true
        }
        val correctIds = corrects.map{ it.getKey() }

        val answers = data.answers?.getAnswers() ?: listOf()

        var s = """<div class="answers-analysis multipleone">"""
        answers.forEach { answer ->
            val isHit = hitIds.contains(answer.getKey())
            val isCorrect = correctIds.contains(answer.getKey())

            var paragraphClass = ""
            var iconClass = ""

            // A picked option gets the highlight class and icon-selected; an unpicked one gets
            // icon-unselected. Correctness may replace the icon below.
            if (showSelection) {
                if (isHit) {
                    paragraphClass = "highlight "
                    iconClass = "icon-selected"
                } else {
                    iconClass = "icon-unselected"
                }
            }
            // With both flags on: picked and correct gives icon-correct, picked and wrong gives
            // icon-incorrect, and missed but correct gives icon-correct-alt. An unpicked wrong
            // option keeps icon-unselected.
            if (showCorrectness) {
                if (!showSelection) {
                    if (isCorrect) {
                        iconClass = "icon-correct"
                    }
                } else {
                    if (!isHit && isCorrect) {
                        iconClass = "icon-correct-alt"
                    } else if (isHit && !isCorrect) {
                        iconClass = "icon-incorrect"
                    } else if (isHit && isCorrect) {
                        iconClass = "icon-correct"
                    }
                }
                // Only reachable when selection is hidden and the option is not correct, so every
                // option carries an icon whenever correctness is shown.
                if (iconClass.isEmpty()) {
                    iconClass = "icon-empty"
                }
            }
            // Option text is HTML-escaped and a null text renders as empty; the class names come
            // only from the fixed strings above.
            s += "<p class=\"$paragraphClass\"><span class=\"$iconClass\"></span>${HtmlEscaper.escape(answer.getText() ?: "")}</p>"
        }
        s += "</div>"
        return s
    }

    /** Each child question of [question] (a Match question's): its text and its options, as [renderAnswers] marks them. */
    fun renderChildQuestions(question: Course, showSelection: Boolean, showCorrectness: Boolean): String =
        (question as? UnitQuestionJson)?.childQuestions.orEmpty().joinToString("") { child ->
            "<p class=\"question-text\">${HtmlEscaper.escape(child.text ?: "")}</p>" +
                renderAnswers(QuestionOrChildQuestionData(child), showSelection, showCorrectness)
        }

    /**
     * CSS class for a success or failure state.
     */
    fun colorClass(success: Boolean): String {
        if (success)
            return "color-success"

        return "color-failure"
    }
}
