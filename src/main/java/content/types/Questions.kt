package content.types

import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswersJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitQuestionJson
import course.model.Lesson

/** A test's questions, as the server sent them. */
fun Lesson.getQuestions(): List<UnitQuestionJson>? = getSubItems()?.filterIsInstance<UnitQuestionJson>()

/** Whether the chosen options are exactly the question's right ones (and so for each child question). */
fun UnitQuestionJson.isAnsweredBy(answer: AnswersJson): Boolean {
    childQuestions?.let { children ->
        return children.all { child -> answer.childAnswers.firstOrNull { it.id == child.id }?.answers?.let { child.isAnsweredBy(it) } == true }
    }
    val right = answers.orEmpty().filter { it.correct == true }.map { it.key }.toSet()
    return answer.getAnswers().map { it.getKey() }.toSet() == right
}
