package app.ui.base

import androidx.lifecycle.ViewModel
import app.rx.state.CountedFlagObservable
import io.reactivex.rxjava3.core.Observable

/** A view model whose actions count as loading while they run. */
open class BaseViewModel : ViewModel() {

    /** True while any action made by [createAction] runs. */
    val loading = CountedFlagObservable()

    fun <I, O : Any> createAction(work: (I) -> Observable<O>): (I) -> Observable<O> = { input ->
        work(input)
            .doOnSubscribe { loading.counter.onNext(loading.counter.value!! + 1) }
            .doFinally { loading.counter.onNext(loading.counter.value!! - 1) }
    }
}
