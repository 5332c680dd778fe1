package messages

import android.content.Context
import android.view.inputmethod.InputMethodManager

/** Focuses the reply box and shows the keyboard for it. */
class ShowKeyboardLambda(val owner: MessageSingleFragment) : Runnable {
    override fun run() {
        val edit = owner.view?.let { owner.binding.editTextReply } ?: return
        edit.requestFocus()
        (edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(edit, 0)
    }
}
