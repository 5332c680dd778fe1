package courses

import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswersJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitQuestionJson
import course.model.Grade
import course.model.UnitDetail
import io.reactivex.rxjava3.core.Observable
import quiz.QuestionMode
import repository.ContentRepository
import schedulers.Schedulers

/** Sends unit progress updates to the server. */
class UseCase(private val contents: ContentRepository, private val schedulers: Schedulers) {
    /**
     * The new state of each updated unit, by unit id; answered on the main thread. The updates are
     * kept on the device until the server takes them: while it cannot be reached the states are the
     * updates' own, and the content and progress sync sends them later.
     */
    fun updateUnit(updates: List<UnitDetail>): Observable<Map<String, Grade>> = contents.fetchMap(updates)

    fun validateAnswers(answer: AnswersJson, question: UnitQuestionJson, mode: QuestionMode): Observable<Boolean> =
        Observable.fromCallable { isRight(answer, question) }

    companion object {
        /** Whether the chosen options are exactly the question's right ones (and so for each child question). */
        fun isRight(answer: AnswersJson, question: UnitQuestionJson): Boolean {
            question.childQuestions?.let { children ->
                return children.all { child -> answer.childAnswers.firstOrNull { it.id == child.id }?.answers?.let { isRight(it, child) } == true }
            }
            val right = question.getCorrectAnswers()?.getAnswers().orEmpty().map { it.getKey() }.toSet()
            return answer.getAnswers().map { it.getKey() }.toSet() == right
        }
    }
}
