/*
 * Turns an integer counter held in a BehaviorSubject into a shared Boolean stream that is true
 * while the count is above zero and is delivered on the Android main thread; subscribers are
 * forwarded to that stream.
 */
package app.rx.state

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

class CountedFlagObservable : Observable<Boolean>() {
    val counter: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    val isPositive: Observable<Boolean> = counter.subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .onErrorReturnItem(0)
        .map { it > 0 }
        .share()


    override fun subscribeActual(observer: Observer<in Boolean>) {
        isPositive.subscribe(observer)
    }
}
