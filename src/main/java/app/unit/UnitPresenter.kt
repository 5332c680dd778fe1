package app.unit

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.callbacks.ActionClickListener
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentUnitBinding
import course.model.ContentType
import course.model.Lesson
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.ref.WeakReference

/**
 * The unit screen's bottom bar for the unit shown: its action button (complete / continue, or the
 * time-limit countdown with its gauge). Events sent here reach the screen through [onEvent].
 */
class UnitPresenter(val context: Context, binding: FragmentUnitBinding, private val onEvent: (UnitFragment.UnitEvent) -> Unit) {

    val bindingRef = WeakReference(binding)

    init {
        binding.toolbarTop.rightButton.setImageResource(R.drawable.ic_full_screen)
    }
    val events: PublishSubject<UnitFragment.UnitEvent> = PublishSubject.create()
    private val subscription: Disposable = events.subscribe { onEvent(it) }

    /**
     * The unit shown; a new one, or a new state of it, starts with the button and countdown hidden.
     * While a unit is shown, the toolbar offers the full-screen view.
     */
    var currentUnit: Lesson? = null
        set(value) {
            if (field?.getId() != value?.getId() || field?.getProgressStatus() != value?.getProgressStatus())
                bindingRef.get()?.run { buttonUnit.isVisible = false; progressBar.isVisible = false }
            bindingRef.get()?.toolbarTop?.rightButton?.isVisible = value != null
            field = value
        }

    fun sendEvent(event: UnitFragment.UnitEvent) = events.onNext(event)

    /** The page leaves: the presenter serves no unit until the next one is set. */
    fun detach() {
        currentUnit = null
    }

    fun button(): Button = bindingRef.get()!!.buttonUnit

    val button: Button get() = button()

    fun showButton(@StringRes stringRes: Int) = setButtonText(context.getString(stringRes), false)

    /** Shows [text] on the enabled button; in full-screen mode ([switchToFullScreenMode]) the button keeps it hidden. */
    fun setButtonText(text: CharSequence, switchToFullScreenMode: Boolean) {
        bindingRef.get()?.buttonUnit?.run {
            this.text = text
            isEnabled = true
            isVisible = !switchToFullScreenMode
        }
    }

    fun setButtonEvent(event: UnitFragment.UnitEvent) = button().setOnClickListener(ActionClickListener(WeakReference(this), event, 3))

    /** The button moves on to the next unit. */
    fun showNext() {
        showButton(R.string.unit_next)
        setButtonEvent(UnitFragment.UnitEvent.UnitDismissed)
    }

    /** Shows [view] in the bar in place of the unit's button, until [hide]. */
    fun show(view: View) {
        val box = bindingRef.get()?.unitToolbarContent ?: return
        if (view.parent !== box) {
            (view.parent as? ViewGroup)?.removeView(view)
            box.removeAllViews()
            box.addView(view)
        }
        box.isVisible = true
        button().isVisible = false
    }

    fun hide() {
        bindingRef.get()?.unitToolbarContent?.run { removeAllViews(); isVisible = false }
    }

    fun setDone(done: Boolean) {
        bindingRef.get()?.buttonUnit?.isSelected = done
    }

    fun setTimerVisible(visible: Boolean) {
        bindingRef.get()?.progressBar?.isVisible = visible
    }

    /** The countdown ends: its gauge goes. */
    fun finishTimer() = setTimerVisible(false)

    fun setCountdownRunning(running: Boolean) {
        if (!running) finishTimer()
    }

    companion object {
        /** Types whose pages report their own end, with no complete button: tests, surveys, assignments, instructor-led and SCORM units. */
        val SKIPPED_CONTENT_TYPES = listOf(ContentType.test, ContentType.survey, ContentType.assignment, ContentType.instructor, ContentType.scorm)
        /** Types whose page holds its own done action. */
        val DONE_CONTENT_TYPES = SKIPPED_CONTENT_TYPES
    }
}
