/*
 * Listener callback that tells each notified event sink which index was selected, using the index
 * fixed at construction.
 */
package app.playback;

import listeners.ListenerHolder;

public final class IndexConsumer implements ListenerHolder.ListenerCallback {
    public final int index;

    public IndexConsumer(int index) {
        this.index = index;
    }

    @Override // listeners.ListenerHolder.ListenerCallback
    public final void notifyListener(Object obj) {
        ((EventSource.EventSink) obj).onIndexSelected(this.index);
    }
}
