package events

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** Sends events to whoever listens at the time. */
class EventEmitter<T : Any> {
    private val subject = PublishSubject.create<T>()

    fun emit(event: T) = subject.onNext(event)

    fun hide(): Observable<T> = subject.hide()
}
