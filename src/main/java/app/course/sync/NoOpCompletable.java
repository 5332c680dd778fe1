package app.course.sync;

/**
 * Stateless, so all callers share the single INSTANCE.
 */
public final class NoOpCompletable implements rl.ObservableSource {

    /**
     * Kotlin-style singleton instance.
     *
     */
    public static final NoOpCompletable INSTANCE = new NoOpCompletable();

    /**
     * Subscribe lambda.
     *
     */
    @Override
    public final void b(rl.Observer observer) {
        rl.Observable.just(false);
    }


}
