package app.base

import androidx.lifecycle.ViewModel
import app.rx.state.CountedFlagObservable
import app.rx.state.SharedObservable
import app.rx.state.toStateWithInitial
import app.rx.state.trackActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/** Base of the screens' view models: their subscriptions and loaders run on a trigger. */
abstract class ToggleController : ViewModel() {

    val disposables = CompositeDisposable()

    /** A loader that runs load for each trigger element, reporting each outcome and whether one is loading. */
    class Toggle<In, Out>(private val load: (In) -> Observable<Out>) {
        private val loading = CountedFlagObservable()

        val loadingState: SharedObservable<*, Boolean> = loading.toStateWithInitial(false)

        fun toggle(trigger: SharedObservable<*, In>): Observable<Result<Out>> = trigger.toObservable().switchMap { input ->
            load(input).subscribeOn(Schedulers.io()).map { Result.success(it) }.onErrorReturn { Result.failure(it) }.trackActivity(loading)
        }
    }

    fun <In, Out> toggleBuilder(load: (In) -> Observable<Out>): Toggle<In, Out> = Toggle(load)

    /** Ends the view model's work; called when it is cleared. */
    open fun clear() {
        disposables.dispose()
    }

    override fun onCleared() {
        clear()
    }
}
