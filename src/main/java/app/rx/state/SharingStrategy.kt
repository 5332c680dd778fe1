package app.rx.state

import io.reactivex.rxjava3.core.Flowable

/**
 *
 * Simple wrapper for object sharing logic.
 *
 */
interface SharingStrategy {
    /**
     * Called for every SharedObservable built; the stream it returns is what subscribers share.
     */
    fun <Element> share(source: Flowable<Element>): Flowable<Element>
}
