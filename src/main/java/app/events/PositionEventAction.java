/*
 * Captures an EventTime with one int and two longs, then forwards them unchanged, in stored order,
 * to ExoPlayer's AnalyticsListener.onAudioUnderrun for each listener.
 */
package app.events;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class PositionEventAction implements ListenerSet.Event {
    public final long contentPositionMs;
    public final AnalyticsListener.EventTime eventTime;
    public final int reason;
    public final long positionMs;

    public PositionEventAction(AnalyticsListener.EventTime eventTime, int i, long j, long j2) {
        this.eventTime = eventTime;
        this.reason = i;
        this.positionMs = j;
        this.contentPositionMs = j2;
    }

    @Override
    public final void invoke(Object obj) {
        AnalyticsListener listener = (AnalyticsListener) obj;
        AnalyticsListener.EventTime eventTime = this.eventTime;
        int i = this.reason;
        long j = this.positionMs;
        long j2 = this.contentPositionMs;
        // reason fills the int slot, and positionMs and contentPositionMs fill the two long slots,
        // in that order.
        listener.onAudioUnderrun(eventTime, i, j, j2);
    }
}
