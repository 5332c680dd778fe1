/*
 * Validation entry point: a question with a type is graded by an AnswerValidationEmitter built for
 * it. A question with no type yields false directly.
 */
package app.sync

import app.courses.ContentCatalog
import ki.AnswersValidator
import ki.QuestionMode
import mk.Logger
import course.model.AnswerOption
import course.model.Question

class QuestionAnswerValidator(log: Logger, val fillGapsHelperFactory: ContentCatalog.Provider) : AnswersValidator {
    var log: Logger = log
    override fun validate(question: Question, context: QuestionMode, answers: AnswerOption): rl.j_2<Boolean> =
        question.type()?.let { cm.d_2<Boolean>(AnswerValidationEmitter(it, this, question, answers)) } ?: rl.j_2.o(false)
}
