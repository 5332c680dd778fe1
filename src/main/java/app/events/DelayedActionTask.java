package app.events;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hides target, a View. (Kinds 0 and 1 ran ExoPlayer's own analytics and control-view tasks on its
 * private members; they are left out.)
 */
public final class DelayedActionTask implements Runnable {
    public final int kind;

    public final Object target;

    public DelayedActionTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                View isVisible = (View) this.target;
                Intrinsics.checkNotNullParameter(isVisible, "$this_hideWithScaleDownAnimation");
                isVisible.setVisibility(View.GONE);
                return;
        }
    }
}
