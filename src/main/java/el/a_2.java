/*
 * Turns an RxJava Single into an Observable: when the Single succeeds, its value is mapped to an
 * ObservableSource, and that source's items, completion or error are relayed downstream. A single
 * inner observer handles both stages, first subscribing to the Single and then to the mapped
 * source, and it holds whichever upstream Disposable is current so that disposing it cancels the
 * active stage.
 */
package el;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.reactivex.functions.Function;

import io.reactivex.internal.disposables.DisposableHelper;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.disposables.Disposable;

public final class a_2<T, R> extends Observable<R> {
    public final Single j;
    public final Function<? super T, ? extends ObservableSource<? extends R>> k;

    public a_2(Single j, Function<? super T, ? extends ObservableSource<? extends R>> k) {
        this.j = j;
        this.k = k;
    }

    @Override
    public void subscribeActual(Observer<? super R> downstream) {
        a_3 observer = new a_3<>(downstream, k);
        // onSubscribe reaches the downstream before the Single is subscribed, so the downstream
        // can dispose even while the Single is still pending.
        downstream.onSubscribe(observer);
        j.subscribe(observer);
    }

    public static final class a_3<T, R> extends AtomicReference<Disposable> implements Observer<R>, SingleObserver<T>, Disposable {
        public final Observer<? super R> j;
        public final Function<? super T, ? extends ObservableSource<? extends R>> k;

        public a_3(Observer<? super R> j, Function<? super T, ? extends ObservableSource<? extends R>> k) {
            this.j = j;
            this.k = k;
        }

        @Override
        public void onNext(R value) {
            j.onNext(value);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // replace stores the new Disposable without disposing the previous one, because the
            // Single's subscription has already ended by the time the mapped source subscribes.
            DisposableHelper.replace(this, disposable);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onComplete() {
            j.onComplete();
        }

        @Override
        public void onError(Throwable error) {
            j.onError(error);
        }

        @Override
        public void onSuccess(T value) {
            ObservableSource source;
            try {
                Object mapped = k.apply(value);
                // A null mapping result becomes a NullPointerException, which the catch block
                // turns into a downstream error.
                Objects.requireNonNull(mapped, "The mapper returned a null Publisher");
                source = (ObservableSource) mapped;
            } catch (Throwable error) {
                // Fatal errors are rethrown; any other error ends the stream through onError, and
                // no inner subscription is made.
                Exceptions.throwIfFatal(error);
                j.onError(error);
                return;
            }
            // Subscribing this same object keeps one disposal point and makes its onNext,
            // onComplete and onError forward the mapped source's signals.
            source.subscribe(this);
        }
    }
}
