package app.widget

import android.app.Activity
import android.view.Gravity
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixnolor.android.application.R
import mappers.serverMessage

/**
 * Shows the app's message and confirmation dialogs over the attached activity (MainActivity) and
 * reports their buttons and dismissal to the listeners set. One dialog at a time: a new one
 * closes the one showing.
 */
open class DialogHelper {

    /** A dialog as its listeners see it. */
    class Dialog(val tag: String?) {

        /**
         * A button: its text and the tag reported as Event.Button.id. The positive one is the
         * dialog's main button; a cancel one only closes the dialog and reports nothing.
         */
        class Action(
            val text: String,
            val tag: String? = null,
            val isPositive: Boolean = false,
            val isCancel: Boolean = false,
        )
    }

    /** What a dialog reports to its listener. */
    sealed interface Event {

        /** A button was pressed; id is its Action's tag. */
        class Button(val id: String?) : Event
    }

    private var activity: Activity? = null
    private var showing: AlertDialog? = null
    private var showingTag: String? = null
    private var dialogListener: ((Dialog, Event.Button) -> Unit)? = null
    private var dismissListener: (Dialog) -> Unit = {}
    private var selectionListener: (Dialog, Any?) -> Unit = { _, _ -> }

    /** Shows the dialogs over this activity from now on. */
    fun attach(activity: Activity) {
        this.activity = activity
    }

    /** Closes the dialog and forgets the activity when it is destroyed. */
    fun detach(activity: Activity) {
        if (this.activity === activity) {
            showing?.dismiss()
            showing = null
            this.activity = null
        }
    }

    /** The listener told about every button press of the dialogs shown after. */
    fun setDialogListener(listener: (Dialog, Event.Button) -> Unit) {
        dialogListener = listener
    }

    /** The listener told whenever a dialog closes. */
    fun setOnDismiss(listener: (Dialog) -> Unit) {
        dismissListener = listener
    }

    /**
     * Shows a dialog. The message may hold HTML markup. Up to three actions fill the positive,
     * negative and neutral buttons: the positive action (else the last one that is not a cancel)
     * takes the positive button, the others follow in order. Without actions the dialog has an
     * OK button that closes it.
     */
    @JvmOverloads
    fun show(
        message: String? = null,
        title: String? = null,
        tag: String? = null,
        actions: List<Dialog.Action> = emptyList(),
        @DrawableRes icon: Int? = null,
    ) {
        val context = activity ?: return
        val dialog = Dialog(tag)
        val builder = MaterialAlertDialogBuilder(context)
        title?.let { builder.setTitle(it) }
        message?.let { builder.setMessage(HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)) }
        icon?.let { builder.setIcon(it) }
        if (actions.isEmpty()) {
            builder.setPositiveButton(android.R.string.ok, null)
        } else {
            val positive = actions.firstOrNull { it.isPositive } ?: actions.lastOrNull { !it.isCancel } ?: actions.last()
            val others = actions.filter { it !== positive }
            builder.setPositiveButton(positive.text) { _, _ -> report(dialog, positive) }
            others.getOrNull(0)?.let { action -> builder.setNegativeButton(action.text) { _, _ -> report(dialog, action) } }
            others.getOrNull(1)?.let { action -> builder.setNeutralButton(action.text) { _, _ -> report(dialog, action) } }
        }
        builder.setOnDismissListener { closed ->
            if (showing === closed) {
                showing = null
                showingTag = null
            }
            dismissListener(dialog)
        }
        showing?.dismiss()
        showingTag = tag
        showing = builder.show()
    }

    /** The listener told which item of an options dialog was picked. */
    fun setOnSelection(listener: (Dialog, Any?) -> Unit) {
        selectionListener = listener
    }

    /** Shows a list of options with these labels; a pick is told to the selection listener. */
    fun showOptions(tag: String?, items: List<Any?>, labels: List<String>) {
        val context = activity ?: return
        val dialog = Dialog(tag)
        val builder = MaterialAlertDialogBuilder(context)
            .setItems(labels.toTypedArray()) { _, which -> selectionListener(dialog, items[which]) }
            .setOnDismissListener { closed ->
                if (showing === closed) {
                    showing = null
                    showingTag = null
                }
                dismissListener(dialog)
            }
        showing?.dismiss()
        showingTag = tag
        showing = builder.show()
    }

    /** Shows an error: the server's message for a refused call, else its message, or a general one when it has none. */
    fun showError(error: Throwable?) {
        val context = activity ?: return
        show(
            message = error?.serverMessage() ?: error?.message ?: context.getString(R.string.dialog_error_message),
            title = context.getString(R.string.dialog_error_title),
        )
    }

    /** Moves the showing dialog with this tag to just below the view. */
    fun anchor(tag: String, view: View) {
        val window = showing?.takeIf { showingTag == tag }?.window ?: return
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        window.attributes = window.attributes.apply {
            gravity = Gravity.TOP or Gravity.START
            x = location[0]
            y = location[1] + view.height
        }
    }

    private fun report(dialog: Dialog, action: Dialog.Action) {
        if (!action.isCancel) {
            dialogListener?.invoke(dialog, Event.Button(action.tag))
        }
    }
}
