package app.events;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlViewLayoutManager;

import app.playback.DelayedAction;

import intrinsics.Intrinsics;
import mediautil.ListenerHolder;

/**
 * kind decides what target is. 0 means EventDispatcher, 1 means an object whose n is started, and
 * anything else is a View to hide.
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
            case 0:
                EventDispatcher player = (EventDispatcher) this.target;
                AnalyticsListener.EventTime eventTime = player.createEventTime();
                DelayedAction playbackStateJob = new DelayedAction(eventTime, 3);
                // The stored time and the queued callback use the same key, 1028.
                player.eventTimes.put(1028, eventTime);
                ListenerHolder playbackChecker = player.listeners;
                playbackChecker.queue(1028, playbackStateJob);
                playbackChecker.flush();
                player.listeners.notifyListeners();
                return;
            case 1:
                ((StyledPlayerControlViewLayoutManager) this.target).hideAllBarsAnimator.start();
                return;
            // Every kind other than 0 or 1 lands here, so target must be a View.
            default:
                View isVisible = (View) this.target;
                Intrinsics.checkNotNullParameter(isVisible, "$this_hideWithScaleDownAnimation");
                isVisible.setVisibility(View.GONE);
                return;
        }
    }
}
