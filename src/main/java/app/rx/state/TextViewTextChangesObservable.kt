/*
 * Emits a TextView's text as Strings: each subscriber gets the current text first, then one item
 * per change. Changes are reported through a TextWatcher that is added on subscribe and removed
 * when the subscription is disposed.
 */
package app.rx.state

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.jakewharton.rxbinding4.InitialValueObservable
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observer

class TextViewTextChangesObservable(
    val view: TextView
) : InitialValueObservable<String>() {

    /**
     * Each new subscriber first receives the current text, then the changes.
     */
    override val initialValue: String get() = view.text.toString()

    override fun subscribeListener(observer: Observer<in String>) {
        val listener = TextChangeListener(view, observer)
        // onSubscribe is called first so that the observer holds the disposable before any change
        // can be reported.
        observer.onSubscribe(listener)
        view.addTextChangedListener(listener)
    }

    class TextChangeListener(
        val view: TextView,
        val observer: Observer<in String>,
    ) : MainThreadDisposable(), TextWatcher {
        var lastText = ""

        override fun onDispose() {
            view.removeTextChangedListener(this)
        }

        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Nothing is emitted while the view's tag equals that marker string, and lastText
            // stays unchanged during that time.
            if (!isDisposed && view.tag != "com.example.android.core.application.util.rx.rxText") {
                val text = s.toString()

                // Since lastText starts empty, a first change that leaves the text empty is not
                // emitted.
                if (text == lastText) {
                    lastText = text
                    return
                }

                lastText = text
                observer.onNext(text)
            }
        }
    }

}
