package app.rx.state

import app.util2.AppUtils
import app.util.Event
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.reactivestreams.Subscriber

/**
 * Stream of error events backed by a subject.
 *
 * Subscribers receive the latest events directly or through [getErrors].
 *
 * */
class ErrorSubject : Flowable<Event<Throwable>>() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * PublishSubject does not replay, so subscribers only see errors emitted after they subscribe.
     */
    private val errors: PublishSubject<Event<Throwable>> = PublishSubject.create()

    /**
     * A null subscriber is ignored; each subscriber gets its own LATEST buffer, so a slow one
     * keeps only the newest event.
     */
    override fun subscribeActual(subscriber: Subscriber<in Event<Throwable>>?) {
        subscriber?.let {
            errors.toFlowable(BackpressureStrategy.LATEST).subscribe(it)
        }
    }

    /**
     * Emits [error] as an event to the current subscribers.
     */
    fun onError(error: Throwable) {
        errors.onNext(Event(error))
    }

    fun asStream(): SharedObservable<AppUtils, Event<Throwable>> = getErrors()

    /** The errors, each in a Box, as the comment screen filters them. */
    fun errors(): SharedObservable<AppUtils, Box<Throwable>> = getErrors().map { Box(it.content) }

    fun getErrors(): SharedObservable<AppUtils, Event<Throwable>> {
        return errors.toFlowable(BackpressureStrategy.LATEST).toObservable().toState()
    }
}
