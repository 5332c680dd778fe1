package app.question.view

import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswersJson

/** The state of a question's rendered view. */
interface QuestionViewState {
    /** Whether nothing is answered yet. */
    fun isEmpty(): Boolean

    /** The answer as given so far. */
    fun getAnswer(): AnswersJson?
}
