/*
 * Shows a check box for each option, ticking those whose key is among the given answers, and
 * answers with the ticked options.
 */
package app.question.view

import android.widget.CheckBox
import android.widget.LinearLayout
import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswersJson

/** Options to tick; the ticked ones are the answer. */
class MultipleOneRenderer : QuestionRenderer() {

    private val boxes = mutableListOf<CheckBox>()

    override fun showAnswers(container: LinearLayout) {
        // The keys of the options already given, read once to set each box.
        val chosen = given.getAnswers().map { it.getKey() }
        // Cleared so a second showing does not keep the boxes from before.
        boxes.clear()
        question.answers.orEmpty().forEach { option ->
            boxes += CheckBox(container.context).apply {
                setHtmlText(option.text.orEmpty())
                isChecked = option.key in chosen
                tag = option
                container.addView(this)
            }
        }
    }

    /**
     * Empty when no box is ticked, or when there are no options.
     */
    override fun isEmpty() = boxes.none { it.isChecked }

    override fun getAnswer() = AnswersJson().apply {
        // The answer keeps the order the options are shown in.
        setAnswers(boxes.filter { it.isChecked }.map { (it.tag as course.model.AnswerOption).toGiven() })
    }
}
