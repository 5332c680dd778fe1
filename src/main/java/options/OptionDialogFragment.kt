package options

import androidx.fragment.app.DialogFragment
import app.widget.DialogHelper

/** A dialog offering options; a pick goes to its presenter's option listener. */
class OptionDialogFragment : DialogFragment() {
    class DialogConfig(@JvmField val presenter: DialogHelper?)

    var dialogConfig = DialogConfig(null)
}
