package app.base

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** A screen's view model base: keeps the subscriptions to dispose when it is cleared. */
open class ToggleController : ViewModel() {
    val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
    }
}
