package el;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import sk.m_2;
import sk.p_2;
import sk.q_2;
import sk.s_2;
import sk.u_2;

import xk.e_2;

import yk.b_2;

import zn.f_2;

/**
 * Subscribes to j, maps its success value through k, then subscribes the same observer to the
 * mapped source. Results of that source go downstream.
 */
public final class a_2<T, R> extends m_2<R> {
    public final s_2 j;
    public final e_2<? super T, ? extends p_2<? extends R>> k;

    public a_2(s_2 j, e_2<? super T, ? extends p_2<? extends R>> k) {
        this.j = j;
        this.k = k;
    }

    @Override
    public void v(q_2<? super R> downstream) {
        a_3 observer = new a_3<>(downstream, k);
        // Downstream gets the observer before j is subscribed, so it can dispose at any point.
        downstream.c(observer);
        j.a(observer);
    }

    public static final class a_3<T, R> extends AtomicReference<uk.a_2> implements q_2<R>, u_2<T>, uk.a_2 {
        public final q_2<? super R> j;
        public final e_2<? super T, ? extends p_2<? extends R>> k;

        public a_3(q_2<? super R> j, e_2<? super T, ? extends p_2<? extends R>> k) {
            this.j = j;
            this.k = k;
        }

        @Override
        public void a(R value) {
            j.a(value);
        }

        @Override
        public void c(uk.a_2 disposable) {
            b_2.j(this, disposable);
        }

        @Override
        public void dispose() {
            b_2.b(this);
        }

        @Override
        public boolean isDisposed() {
            return b_2.f(get());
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
            p_2 source;
            try {
                Object mapped = k.apply(value);
                // A null mapper result raises NullPointerException with this message. It is caught
                // below and delivered through onError.
                Objects.requireNonNull(mapped, "The mapper returned a null Publisher");
                source = (p_2) mapped;
            } catch (Throwable error) {
                f_2.s0(error);
                j.onError(error);
                return;
            }
            // The mapped source is subscribed only after mapping succeeds. A failing mapper ends
            // the stream without any second subscription.
            source.b(this);
        }
    }
}
