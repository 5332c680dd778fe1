/*
 * Base fragment for one question page. bind stores the question, the preview and review flags and
 * the starting answers, and onViewCreated then fills the layout from them, so bind has to run
 * before the view is created. Subclasses add the answer views in showAnswers and build given
 * answers with toGiven. The height and submit callbacks are stored as fields and read only when
 * the HTML view resizes or the button is tapped.
 */
package app.question.view

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseFragment
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.ui.questions.ExpandableHtmlView
import com.ixnolor.android.core.application.ui.questions.QuestionSubmitButton
import com.ixnolor.android.core.application.ui.questions.QuestionSubmitButton.SubmitState
import com.ixnolor.android.core.domain.entities.unit.Answers
import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswerOptionJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswersJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitQuestionJson
import course.model.AnswerOption
import course.model.Course
import java.lang.ref.WeakReference

/**
 * A question page: the question's text, the answer views of its type and the submit button.
 * The factory binds the question; on the last page of a test (or survey) the button submits it.
 */
abstract class QuestionRenderer : BaseFragment(R.layout.fragment_question), QuestionSubmitHost, QuestionViewState {

    /**
     * Set only by bind; onViewCreated reads it, so creating the view before bind throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var question: UnitQuestionJson
    /** The answers the page starts with. */
    protected var given = AnswersJson()
    /**
     * Together with isReview, picks the submit button's state in onViewCreated.
     */
    private var isPreview = false
    private var isReview = false
    /**
     * Read only at the moment it is invoked, so a listener set after the view exists is still
     * used; while null, height changes go unreported.
     */
    private var onHeightChanged: (() -> Unit)? = null
    private var onSubmit: (() -> Unit)? = null

    /**
     * Looked up again on each access through requireView, which throws IllegalStateException while
     * the fragment has no view.
     */
    override val submitButton: QuestionSubmitButton get() = requireView().findViewById(R.id.question_submit)

    override val renderer: QuestionViewState get() = this

    fun bind(course: Course, isPreview: Boolean, isReview: Boolean, answers: Answers) {
        // Unchecked casts: a Course that is not a UnitQuestionJson, or Answers that are not
        // AnswersJson, throw ClassCastException here.
        question = course as UnitQuestionJson
        this.isPreview = isPreview
        this.isReview = isReview
        given = answers as AnswersJson
    }

    override fun setOnHeightChanged(notifyHeightChanged: () -> Unit) {
        onHeightChanged = notifyHeightChanged
    }

    override fun setOnSubmitListener(listener: () -> Unit) {
        onSubmit = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val html = view.findViewById<ExpandableHtmlView>(R.id.question_html)
        view.findViewById<TextView>(R.id.question_text).setHtmlText(question.text.orEmpty())
        html.setOnClickListener { ToggleExpandableHtmlAction(WeakReference(html))() }
        // Only the new bounds are passed on and the old ones are ignored; the view is held through
        // a weak reference.
        html.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ -> HtmlHeightChangedListener(WeakReference(html))(left, top, right, bottom) }
        html.onHeightChanged = { onHeightChanged?.invoke() }
        showAnswers(view.findViewById(R.id.question_answers))
        // Outside review the state is SUBMIT_ANSWER whatever isPreview is; in review, isPreview
        // true gives SUBMIT_SURVEY and false gives SUBMIT_TEST.
        submitButton.state = when {
            !isReview -> SubmitState.SUBMIT_ANSWER
            isPreview -> SubmitState.SUBMIT_SURVEY
            else -> SubmitState.SUBMIT_TEST
        }
        submitButton.setOnClickListener { onSubmit?.invoke() }
    }

    /** Adds the views the learner answers with. */
    protected abstract fun showAnswers(container: LinearLayout)

    /** A given answer: the option's key, text and value. */
    protected fun AnswerOption.toGiven(value: String? = getValue()) = AnswerOptionJson().also {
        // Key and text are copied from the option; the value defaults to the option's own, but a
        // caller can pass another one.
        it.key = getKey()
        it.text = getText()
        it.value = value
    }
}
