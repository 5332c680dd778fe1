package app.playback;

import java.io.IOException;

import app.playback.c1_2;
import app.playback.d2_2;
import app.playback.j2_2;
import app.playback.k2_2;
import app.playback.q_2;

/**
 * BaseRenderer shows the state flow: enable moves 0 to 1, start moves 1 to 2, stop returns to 1,
 * and disable returns to 0.
 */
public interface Renderer extends d2_2.b_2
{
    void disable();

    boolean isEnded();

    void reset();

    boolean isReady();

    String getName();

    int getState();

    /**
     * True once the reading position has reached the end-of-stream marker.
     */
    boolean hasReadStreamToEnd();

    void setCurrentStreamFinal();

    j2_2 getCapabilities();

    void setPlaybackSpeed(final float speed, final float targetSpeed) throws q_2;

    /**
     * Callers must not replace a stream after setCurrentStreamFinal.
     */
    void replaceStream(final c1_2[] formats, final x2.k0_2 stream, final long startPositionUs, final long offsetUs) throws q_2;

    void enable(final k2_2 configuration, final c1_2[] formats, final x2.k0_2 stream, final long positionUs, final boolean joining, final boolean mayRenderStartOfStream, final long startPositionUs, final long offsetUs) throws q_2;

    void render(final long positionUs, final long elapsedRealtimeUs) throws q_2;

    x2.k0_2 getStream();

    void maybeThrowStreamError() throws IOException;

    void start() throws q_2;

    void stop();

    long getReadingPositionUs();

    /**
     * Also clears the final flag on the current stream.
     */
    void resetPosition(final long positionUs) throws q_2;

    boolean isCurrentStreamFinal();

    /**
     * May return null when the renderer has no clock of its own.
     */
    m3.q_2 getMediaClock();

    void setIndex(final int index, final y1.r0_2 playerId);

    int getTrackType();

    interface Listener
    {
        void onPrepared();

        void onStreamOffset(final long offset);
    }
}
