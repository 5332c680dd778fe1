/*
 * Contract for buffering decisions: implementations supply an allocator and a back-buffer length
 * in microseconds, are told of prepare, stop, release and track selection, and answer whether
 * loading or buffering should continue and whether playback may start.
 */
package app.playback;

import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

public interface BufferPolicy {
    long getBackBufferDurationUs();

    Allocator getAllocator();

    void onPrepared();

    void onReleased();

    void onStopped();

    void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, ExoTrackSelection[] selections);

    boolean shouldContinueBuffering(long positionUs, long durationUs, float speed);

    boolean shouldContinueLoading(long durationUs, float speed, boolean waiting, long offsetUs);

    boolean shouldStartPlayback();
}
