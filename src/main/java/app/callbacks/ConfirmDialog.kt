package app.callbacks

import androidx.fragment.app.DialogFragment

/** A confirmation dialog of a [dialogs.DialogHost]. */
open class ConfirmDialog : DialogFragment() {
    /** Closes the dialog; with [allowStateLoss] also after its screen's state was saved. */
    fun close(animated: Boolean, allowStateLoss: Boolean, result: Any?) {
        if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
    }
}
