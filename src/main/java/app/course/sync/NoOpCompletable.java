/*
 * A stateless source shared through INSTANCE that emits a single false to each subscriber and
 * completes, for chains that need a ready-made negative boolean result.
 */
package app.course.sync;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

public final class NoOpCompletable implements ObservableSource<Boolean> {

    /**
     * Kotlin-style singleton instance.
     *
     */
    public static final NoOpCompletable INSTANCE = new NoOpCompletable();

    /**
     * Subscribe lambda: answers false.
     *
     */
    @Override
    public final void subscribe(Observer<? super Boolean> observer) {
        // A new just(false) is subscribed for each observer, so each one gets its own emission.
        Observable.just(false).subscribe(observer);
    }
}
