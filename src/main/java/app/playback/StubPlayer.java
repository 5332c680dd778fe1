/*
 * Implements every Player method with `throw null`, which throws NullPointerException, so no call
 * on this class returns or changes anything. Getters fail instead of returning defaults, transport
 * and seek calls fail instead of doing nothing, and listener registration fails too, so no code
 * can observe it. Use it only where a Player instance is required but never actually called.
 */
package app.playback;

import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;

import java.util.List;

import selector.TrackSelector;
import text.Cue;
import trackselection.Track;

/**
 * Unlike BasePlayer, it shares no state and does not cast to PlayerImpl. Every member is an
 * independent failing override.
 */
public class StubPlayer implements Player {
    @Override
    public boolean isCurrentWindowSeekable() {
        // Throwing here means navigation helpers cannot probe this player at all; callers must not
        // reach it.
        throw null;
    }

    @Override
    public int getPlaybackState() {
        throw null;
    }

    @Override
    public boolean hasNext() {
        throw null;
    }

    @Override
    public List<Cue> getCurrentCues() {
        throw null;
    }

    @Override
    public int getRepeatMode() {
        throw null;
    }

    @Override
    public int getCurrentWindowIndex() {
        throw null;
    }

    @Override
    public boolean isTrackSelected(int i) {
        throw null;
    }

    @Override
    public void setRepeatMode(int i) {
        throw null;
    }

    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        throw null;
    }

    @Override
    public boolean isCurrentWindowDynamic() {
        throw null;
    }

    @Override
    public AudioAttributes getAudioAttributes() {
        throw null;
    }

    @Override
    public int getVideoWidth() {
        throw null;
    }

    @Override
    public Timeline getCurrentTimeline() {
        throw null;
    }

    @Override
    public Looper getApplicationLooper() {
        throw null;
    }

    @Override
    public boolean isLoading() {
        throw null;
    }

    @Override
    public Track getTrackSelectionParameters() {
        throw null;
    }

    @Override
    public long getTotalBufferedDuration() {
        throw null;
    }

    @Override
    public void seekToNext() {
        throw null;
    }

    @Override
    public void seekForward() {
        throw null;
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
        throw null;
    }

    @Override
    public void seekBack() {
        throw null;
    }

    @Override
    public MediaMetadata getMediaMetadata() {
        throw null;
    }

    @Override
    public long getContentPosition() {
        throw null;
    }

    @Override
    public boolean isCurrentWindowLive() {
        throw null;
    }

    @Override
    public boolean isPlaying() {
        throw null;
    }

    @Override
    public void pause() {
        throw null;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        throw null;
    }

    @Override
    @Deprecated
    public void stop(boolean z) {
        throw null;
    }

    @Override
    public void prepare() {
        throw null;
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        throw null;
    }

    @Override
    public long getCurrentPosition() {
        throw null;
    }

    @Override
    public void play() {
        throw null;
    }

    @Override
    public boolean isCurrentWindowPlaceholder() {
        throw null;
    }

    @Override
    public long getDuration() {
        throw null;
    }

    @Override
    public void seekToWindow(int i, long j) {
        throw null;
    }

    @Override
    public boolean getPlayWhenReady() {
        throw null;
    }

    @Override
    public void setShuffleModeEnabled(boolean z) {
        throw null;
    }

    @Override
    public int getPlayerState() {
        throw null;
    }

    @Override
    public void clearVideoTextureView(TextureView textureView) {
        throw null;
    }

    @Override
    public TrackSelector getTrackSelector() {
        throw null;
    }

    @Override
    public boolean hasPrevious() {
        throw null;
    }

    @Override
    public int getVideoHeight() {
        throw null;
    }

    @Override
    public void clearVideoSurfaceView(SurfaceView surfaceView) {
        throw null;
    }

    @Override
    public void removeListener(Player.EventSink sink) {
        throw null;
    }

    @Override
    public void addEventListener(Player.EventSink sink) {
        throw null;
    }

    @Override
    public void seekToPrevious() {
        throw null;
    }

    @Override
    public PlaybackException getPlayerError() {
        throw null;
    }

    @Override
    public void seekToDefaultPosition(int i) {
        throw null;
    }

    @Override
    public long getBufferedPosition() {
        throw null;
    }

    @Override
    public long getTotalDuration() {
        throw null;
    }

    @Override
    public void setTrackSelectionParameters(Track track) {
        throw null;
    }
}
