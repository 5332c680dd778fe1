package app.assignment

import android.view.View

/**
 * Click listener of the add-account button in the switch-account sheet header; runs the given
 * callback, if any.
 */
class AddAccountClickListener(private val onAddAccount: (() -> Unit)?) : View.OnClickListener {
    override fun onClick(view: View) {
        onAddAccount?.invoke()
    }
}
