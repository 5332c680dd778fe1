/*
 * Builds a label and a radio group for each child question and checks the option the given answers
 * already chose. getAnswer then reads each group's checked option back as that child's answer,
 * using the child ids the groups are keyed by.
 */
package app.question.view

import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswerOptionJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswersJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.ChildAnswerJson

/** Each child question with its options (the question's own when it has none); one is chosen for each. */
open class MatchRenderer : QuestionRenderer() {

    /**
     * Keyed by child question id, so each answer can be sent back under its child.
     */
    private val groups = mutableMapOf<Int, RadioGroup>()

    override fun showAnswers(container: LinearLayout) {
        // Cleared first, so showing the question again keeps no groups from the last time.
        groups.clear()
        question.childQuestions.orEmpty().forEach { child ->
            val chosen = given.childAnswers.firstOrNull { it.id == child.id }?.answers?.getAnswers()?.firstOrNull()?.getKey()
            container.addView(TextView(container.context).apply { setHtmlText(child.text.orEmpty()) })
            groups[child.id ?: 0] = RadioGroup(container.context).apply {
                (child.answers ?: question.answers).orEmpty().forEach { option ->
                    addView(RadioButton(context).apply {
                        // Each button needs its own id, since the group checks and finds buttons
                        // by id.
                        id = android.view.View.generateViewId()
                        setHtmlText(option.text.orEmpty())
                        tag = option
                    })
                    // Checked right after it is added, so the id is already in the group; a null
                    // key checks nothing unless an option's key is null too.
                    if (option.key == chosen) check(getChildAt(childCount - 1).id)
                }
                container.addView(this)
            }
        }
    }

    /**
     * An id of -1 means nothing is checked; with no child questions, there are no groups and the
     * answer counts as empty.
     */
    override fun isEmpty() = groups.values.all { it.checkedRadioButtonId == -1 }

    override fun getAnswer() = AnswersJson().apply {
        childAnswers = groups.mapNotNull { (id, group) ->
            val option = group.findViewById<RadioButton>(group.checkedRadioButtonId)?.tag as? AnswerOptionJson ?: return@mapNotNull null
            ChildAnswerJson().also {
                it.id = id
                it.answers = AnswersJson().apply { setAnswers(listOf(option.toGiven())) }
            }
        }
    }
}
