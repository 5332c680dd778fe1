/*
 * Forwards each incoming cache event to the owning controller's cache bus, wrapped in a Box, but
 * only when the enabled flag given at construction is true; otherwise the event is dropped.
 */
package app.course.sync;

import app.cache.CacheEvent;
import app.util.Box;
import zn.Intrinsics;

public final class CacheClearConsumer implements vl.Consumer {

    /**
     * Instantiates a new CacheClearConsumer.
     *
     */
    public CacheClearConsumer(boolean z, CacheController cacheController) {
        this.enabled = z;
        this.owner = cacheController;
    }

    public final boolean enabled;
    public final CacheController owner;

    /**
     * Accept lambda.
     *
     */
    @Override
    public final void b(Object value) {
        boolean z = this.enabled;
        CacheController cacheController = this.owner;
        CacheEvent event = (CacheEvent) value;
        Intrinsics.r(cacheController, "this$0");
        // The flag is fixed per instance, so a disabled consumer ignores every event it receives.
        if (!z) {
            return;
        }

        cacheController.cache.getBus().accept(new Box<>(event));
    }

}
