package listeners

import options.OptionDialogFragment

/** Told the option picked in an options dialog. */
fun interface OptionListener {
    fun onOptionSelected(dialog: OptionDialogFragment, option: Any?)
}
