/*
 * Listener callback that forwards an index fixed at construction to each notified listener. Kind 0
 * treats the receiver as a host config and the listener as an event sink, reporting the config's
 * id with the index. Any other kind treats the receiver as an event time and calls the analytics
 * listener twice: first with the time, then with the time and the window index.
 */
package app.playback;

import app.events.AnalyticsListener;
import listeners.ListenerHolder;

public final class ConsumerAdapter implements ListenerHolder.ListenerCallback {
    public final int kind;
    public final int index;
    public final Object receiver;

    public ConsumerAdapter(Object obj, int index, int kind) {
        this.kind = kind;
        this.receiver = obj;
        this.index = index;
    }

    @Override // listeners.ListenerHolder.ListenerCallback
    public final void notifyListener(Object obj) {
        int index = this.index;
        Object source = this.receiver;
        switch (this.kind) {
            case 0:
                ((EventSource.EventSink) obj).onIndexChanged(((HostConfig) source).id, index);
                return;
            default:
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) source;
                AnalyticsListener analyticsListener = (AnalyticsListener) obj;
                analyticsListener.onEventTime(eventTime);
                analyticsListener.onWindowIndex(eventTime, index);
                return;
        }
    }
}
