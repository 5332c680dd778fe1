package app.question.view

import com.ixnolor.android.core.application.ui.questions.QuestionSubmitButton

/**
 * renderer may be null, so callers must handle its absence.
 */
interface QuestionSubmitHost {
    val submitButton: QuestionSubmitButton

    val renderer: QuestionViewState?

    fun setOnHeightChanged(notifyHeightChanged: () -> Unit)

    /** [listener] runs when the learner submits the answer. */
    fun setOnSubmitListener(listener: () -> Unit)
}
