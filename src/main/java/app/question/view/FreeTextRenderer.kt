/*
 * Shows one multi-line text field prefilled from the given answer and sends its text back as a
 * single answer value.
 */
package app.question.view

import android.widget.EditText
import android.widget.LinearLayout
import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswerOptionJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswersJson

/** A text written by the learner, given as the value of one answer. */
class FreeTextRenderer : QuestionRenderer() {

    /**
     * Null until showAnswers runs.
     */
    private var edit: EditText? = null

    override fun showAnswers(container: LinearLayout) {
        edit = EditText(container.context).apply {
            minLines = 2
            // Only the first given answer's value is shown.
            setText(given.getAnswers().firstOrNull()?.getValue())
            container.addView(this)
        }
    }

    /**
     * Text made only of spaces counts as empty.
     */
    override fun isEmpty() = edit?.text.isNullOrBlank()

    override fun getAnswer() = AnswersJson().apply {
        // The value is null if showAnswers never ran.
        setAnswers(listOf(AnswerOptionJson().also { it.value = edit?.text?.toString() }))
    }
}
