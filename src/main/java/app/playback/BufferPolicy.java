package app.playback;

import allocation.Allocator;
import media.TrackGroups;
import tracks.TrackSelection;

/**
 * Decides whether the player keeps loading, keeps buffering and starts playback. Durations and
 * positions are in microseconds.
 */
public interface BufferPolicy {
    long getBackBufferDurationUs();

    Allocator getAllocator();

    void onPrepared();

    void onReleased();

    void onStopped();

    void onTracksSelected(Renderer[] renderers, TrackGroups trackGroups, TrackSelection[] selections);

    boolean shouldContinueBuffering(long positionUs, long durationUs, float speed);

    boolean shouldContinueLoading(long durationUs, float speed, boolean waiting, long offsetUs);

    boolean shouldStartPlayback();
}
