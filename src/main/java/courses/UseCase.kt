package courses

import api.ServerApi
import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswersJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitQuestionJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitUpdateJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitUpdateResponseJson
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import quiz.QuestionMode
import schedulers.Schedulers

/** Sends unit progress updates to the server. */
class UseCase(private val serverApi: ServerApi, private val schedulers: Schedulers) {
    /** The server's new state of each updated unit, by unit id; answered on the main thread. */
    fun updateUnit(updates: List<UnitUpdateJson>): Observable<Map<String, UnitUpdateResponseJson>> =
        serverApi.fetchMap(updates).subscribeOn(schedulers.network()).observeOn(AndroidSchedulers.mainThread())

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
