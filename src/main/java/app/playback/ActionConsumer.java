package app.playback;

import com.google.android.exoplayer2.PlaybackInfo;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.ListenerSet;

public final class ActionConsumer implements ListenerSet.Event
{
    public final int type;
    public final PlaybackInfo state;

    /**
     * Type 0 passes field e to E; any other type passes field g to both z and C.
     */
    public ActionConsumer(final PlaybackInfo state, final int type) {
        this.type = type;
        this.state = state;
    }

    @Override
    public final void invoke(final Object o) {
        // The listener calls run in the order E, or z then C.
        switch (this.type) {
            case 0: {
                ((Player.Listener) o).onPlaybackStateChanged(this.state.playbackState);
                return;
            }
            default: {
                final Player.Listener listener = (Player.Listener) o;
                listener.onLoadingChanged(this.state.isLoading);
                listener.onIsLoadingChanged(this.state.isLoading);
                return;
            }
        }
    }
}
