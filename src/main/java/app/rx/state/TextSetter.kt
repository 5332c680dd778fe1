package app.rx.state

import android.widget.EditText

/**
 * Sets the field's text when it differs, cursor at its end; without notify, TextViewTextChangesObservable
 * does not report it.
 */
fun setTextIfChanged(editText: EditText, text: String, notify: Boolean) {
    if (editText.text.toString() == text) return
    val tag = editText.tag
    if (!notify) editText.tag = "com.example.android.core.application.util.rx.rxText"
    editText.setText(text)
    editText.setSelection(text.length)
    editText.tag = tag
}
