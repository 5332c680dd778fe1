/*
 * Contract between a player and one renderer: lifecycle calls (enable, start, stop, disable,
 * reset), stream replacement, per-frame render calls and queries for state, reading position and
 * capabilities. Extending PlayerMessage.Target lets the player send it messages. BaseRenderer
 * implements the lifecycle half, and subclasses supply isEnded, isReady, getName and render.
 */
package app.playback;

import java.io.IOException;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.util.MediaClock;

public interface Renderer extends PlayerMessage.Target
{
    void disable();

    boolean isEnded();

    void reset();

    boolean isReady();

    String getName();

    int getState();

    boolean hasReadStreamToEnd();

    void setCurrentStreamFinal();

    RendererCapabilities getCapabilities();

    void setPlaybackSpeed(final float speed, final float targetSpeed) throws ExoPlaybackException;

    /**
     * Swaps in the next stream; offsetUs is added to its sample times.
     */
    void replaceStream(final Format[] formats, final SampleStream stream, final long startPositionUs, final long offsetUs) throws ExoPlaybackException;

    /**
     * Enables with a first stream in one call; positionUs becomes the reading position.
     */
    void enable(final RendererConfiguration configuration, final Format[] formats, final SampleStream stream, final long positionUs, final boolean joining, final boolean mayRenderStartOfStream, final long startPositionUs, final long offsetUs) throws ExoPlaybackException;

    void render(final long positionUs, final long elapsedRealtimeUs) throws ExoPlaybackException;

    SampleStream getStream();

    void maybeThrowStreamError() throws IOException;

    void start() throws ExoPlaybackException;

    void stop();

    long getReadingPositionUs();

    void resetPosition(final long positionUs) throws ExoPlaybackException;

    boolean isCurrentStreamFinal();

    /**
     * May be null when the renderer does not drive playback time.
     */
    MediaClock getMediaClock();

    void setIndex(final int index, final PlayerId playerId);

    int getTrackType();

    /**
     * Callback pair for preparation and a stream offset; nothing in these files implements or
     * calls it.
     */
    interface Listener
    {
        void onPrepared();

        void onStreamOffset(final long offset);
    }
}
