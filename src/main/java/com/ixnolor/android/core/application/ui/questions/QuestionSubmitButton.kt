/*
 * Wraps a submit button whose text and tint follow a SubmitState, where WRONG_ANSWER and
 * EMPTY_ANSWER are short-lived and revert after two seconds. Assigning state records the prior
 * non-error state and redraws through refreshButton. For the two error states, refreshButton also
 * schedules a delayed reset on the main looper. That reset assigns state again, so the setter and
 * refreshButton run once more. The inflated layout is added to this frame on attach, and click
 * listeners are forwarded to the inner button.
 */
package com.ixnolor.android.core.application.ui.questions

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.ixnolor.android.application.databinding.SubmitButtonBinding
import color.colorStateListOf
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.util.view.morphable.MorphableButton
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * previousState is captured on each state assignment from the value the state held before it,
 * unless that value was WRONG_ANSWER or EMPTY_ANSWER.
 */
class QuestionSubmitButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var previousState: SubmitState? = null
    /**
     * Token of the most recently scheduled reset; a pending reset applies only if its id still
     * matches. Example: WRONG_ANSWER at 0s and then EMPTY_ANSWER at 1s means the reset due at 2s
     * is skipped and the one due at 3s restores the state.
     */
    private var pendingRequestId: UUID? = null

    var state: SubmitState = SubmitState.SUBMIT_ANSWER
        set(value) {
            if (field != SubmitState.WRONG_ANSWER && field != SubmitState.EMPTY_ANSWER) {  // keep the last submit state
                previousState = field
            }

            field = value

            refreshButton()
        }

    /**
     * Inflated lazily without attaching to this frame; the root is added in onAttachedToWindow.
     */
    private val binding by lazy {
        SubmitButtonBinding.inflate(LayoutInflater.from(context), this, false)
    }

    /**
     * Yields null instead of propagating anything thrown while the binding is first created.
     */
    val morphableButton: MorphableButton?
        get() = try { binding.button } catch (t: Throwable) { null }

    private fun scheduleStateReset() {
        // A weak reference keeps the pending callback from holding the view for two seconds; if
        // the view is collected, the reset does nothing.
        val thisWeakRef = WeakReference(this)
        val requestId = UUID.randomUUID()
        pendingRequestId = requestId
        Handler(Looper.getMainLooper()).postDelayed({
            thisWeakRef.get()?.apply {
                if (pendingRequestId == requestId) {
                    // This assignment goes through the setter, and since the current value is an
                    // error state, previousState is left as it was.
                    state = this@QuestionSubmitButton.previousState ?: SubmitState.SUBMIT_ANSWER
                }
            }
        }, 2000L)
    }

    fun refreshButton() {
        binding.button.apply {
            // Calling refreshButton again while in an error state, for example on a later attach,
            // schedules a new reset and so restarts the two-second window.
            text = when(state) {
                SubmitState.SUBMIT_ANSWER -> this@QuestionSubmitButton.context.getString(R.string.unit_question_submit_answer)
                SubmitState.SUBMIT_TEST -> this@QuestionSubmitButton.context.getString(R.string.test_submit)
                SubmitState.SUBMIT_SURVEY -> this@QuestionSubmitButton.context.getString(R.string.survey_submit)
                SubmitState.WRONG_ANSWER -> {
                    scheduleStateReset()

                    this@QuestionSubmitButton.context.getString(R.string.unit_question_wrong_answer)
                }
                SubmitState.EMPTY_ANSWER -> {
                    scheduleStateReset()

                    this@QuestionSubmitButton.context.getString(R.string.unit_question_empty_answer)
                }
            }

            val backgroundColor = ResourcesCompat.getColor(resources, 
                when(state) {
                    SubmitState.SUBMIT_ANSWER,
                    SubmitState.SUBMIT_TEST,
                    SubmitState.SUBMIT_SURVEY,
                    SubmitState.EMPTY_ANSWER -> R.color.button_background_default

                    SubmitState.WRONG_ANSWER -> R.color.question_wrong_button_background
                }, null)

            backgroundTintList = colorStateListOf(backgroundColor)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        try {
            addView(binding.root)
        } catch (t: Throwable) {
            // the root may already have been added on an earlier attach
        }

        // Redraws on every attach so a state assigned before attachment shows correctly.
        refreshButton()
    }

    /**
     * Forwards the listener to the inner button rather than to this frame.
     */
    fun setOnClickListener(listener: ((View) -> Unit)?) {
        binding.button.setOnClickListener(listener)
    }

    enum class SubmitState {
        SUBMIT_ANSWER,
        SUBMIT_TEST,
        SUBMIT_SURVEY,
        WRONG_ANSWER,
        EMPTY_ANSWER
    }
}
