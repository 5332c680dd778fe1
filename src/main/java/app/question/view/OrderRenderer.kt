/*
 * Lists the options in the given order and lets each one move up a place. Every move rebuilds all
 * the rows, and getAnswer sends the list in its current order.
 */
package app.question.view

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ixnolor.android.application.R
import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswerOptionJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswersJson

/** All the options, put in order by moving each one up; the answer is the options in that order. */
open class OrderRenderer : QuestionRenderer() {

    /**
     * The order shown now, changed in place by the move buttons.
     */
    private val items = mutableListOf<AnswerOptionJson>()

    override fun showAnswers(container: LinearLayout) {
        val keys = given.getAnswers().map { it.getKey() }
        items.clear()
        // Options whose keys are not in the given answers get -1 and come first; with given keys
        // [b, a] and options a, b, c, the order is c, b, a.
        items += question.answers.orEmpty().sortedBy { keys.indexOf(it.key) }
        showItems(container)
    }

    private fun showItems(container: LinearLayout) {
        // Every row is rebuilt, so each button's index matches its new place.
        container.removeAllViews()
        items.forEachIndexed { index, option ->
            container.addView(LinearLayout(container.context).apply {
                addView(TextView(context).apply { setHtmlText(option.text.orEmpty()) }, LinearLayout.LayoutParams(0, -2, 1f))
                addView(Button(context).apply {
                    setText(R.string.question_move_up)
                    // The top row cannot move up.
                    isEnabled = index > 0
                    setOnClickListener {
                        // The option at index 2 goes to index 1, swapping places with the one
                        // above it.
                        items.add(index - 1, items.removeAt(index))
                        showItems(container)
                    }
                })
            })
        }
    }

    /**
     * Empty only when the question has no options, since their order is always an answer.
     */
    override fun isEmpty() = items.isEmpty()

    override fun getAnswer() = AnswersJson().apply { setAnswers(items.map { it.toGiven() }) }
}
