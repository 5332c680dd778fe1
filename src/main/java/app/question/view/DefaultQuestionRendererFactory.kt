/*
 * Picks a QuestionRenderer for a course's question type, binds it to the course, the preview and
 * review flags and the answers, and returns it as the submit host. A missing type is treated as
 * Random.
 */
package app.question.view

import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswersJson
import com.ixnolor.android.core.domain.entities.unit.Answers
import course.model.Course
import course.model.QuestionType

class DefaultQuestionRendererFactory
: QuestionRendererFactory {
    override fun create(course: Course, isPreview: Boolean, isReview: Boolean, answers: Answers?): QuestionSubmitHost {
        // Only DragAndDrop and Order keep showAllRightAnswers true; every other branch that
        // creates a renderer clears it.
        var showAllRightAnswers = true
        val renderer: QuestionRenderer? = when (course.getType() ?: QuestionType.Random) {
            QuestionType.Random -> null

            QuestionType.MultipleOne -> {
                showAllRightAnswers = false
                MultipleOneRenderer()
            }

            QuestionType.DragAndDrop -> {
                DragDropRenderer()
            }

            QuestionType.Order -> {
                OrderRenderer()
            }

            QuestionType.Match -> {
                showAllRightAnswers = false
                MatchRenderer()
            }

            QuestionType.FreeText,
            QuestionType.ExtendedFreeText -> {
                showAllRightAnswers = false
                FreeTextRenderer()
            }

            QuestionType.LikertScale -> {
                showAllRightAnswers = false
                LikertRenderer()
            }
        }

        // The flag only reaches a fresh AnswersJson made when answers is null, because also binds
        // to that new object; given answers are passed unchanged. Example: an Order question with
        // no answers gets an AnswersJson with showAllRightAnswers true.
        renderer?.bind(
            course, isPreview, isReview, answers ?: AnswersJson().also {
                it.showAllRightAnswers = showAllRightAnswers
            }
        )

        return renderer!!
    }
}
