/*
 * Captures one bandwidth sample and forwards it, for each listener, to ExoPlayer's
 * AnalyticsListener.onBandwidthEstimate.
 */
package app.events;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class LoadEventAction implements ListenerSet.Event {
    public final long bitrateEstimate;
    public final AnalyticsListener.EventTime eventTime;
    public final long totalBytesLoaded;
    public final int totalLoadTimeMs;

    /**
     * Arguments come in the order EventTime, load time, bytes loaded, bitrate. The numbers are
     * stored as given, with no range checks, and passed on in that same order.
     */
    public LoadEventAction(AnalyticsListener.EventTime eventTime, int i, long j, long j2) {
        this.eventTime = eventTime;
        this.totalLoadTimeMs = i;
        this.totalBytesLoaded = j;
        this.bitrateEstimate = j2;
    }

    @Override
    public final void invoke(Object obj) {
        AnalyticsListener listener = (AnalyticsListener) obj;
        AnalyticsListener.EventTime eventTime = this.eventTime;
        int i = this.totalLoadTimeMs;
        long j = this.totalBytesLoaded;
        long j2 = this.bitrateEstimate;
        listener.onBandwidthEstimate(eventTime, i, j, j2);
    }
}
