/*
 * Implements the navigation and transport methods of Player on top of PlayerImpl. Every method
 * reaches PlayerImpl by casting `this`, directly or through a helper, so any other subclass fails
 * with ClassCastException. Window queries look up the current window in the current timeline, and
 * each returns false when the timeline is empty. Next and previous indices come from the timeline,
 * using the player's repeat and shuffle settings; all seeks end in seekToWindow.
 * verifyApplicationThread is called before repeat mode, shuffle, track info or suppression state
 * are read.
 */
package app.playback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import source.MediaSource;

public abstract class BasePlayer implements Player {
    /**
     * Scratch window shared by the isCurrentWindow* methods. Each passes it to getWindow and reads
     * one flag right away, so a call must not overlap another on the same player.
     */
    public final Timeline.Window window = new Timeline.Window();

    @Override
    public final boolean isCurrentWindowSeekable() {
        PlayerImpl player = (PlayerImpl) this;
        Timeline currentTimeline = player.getCurrentTimeline();
        // The empty check must come first: getWindow is never asked for an index in an empty
        // timeline.
        return !currentTimeline.isEmpty() && currentTimeline.getWindow(player.getCurrentWindowIndex(), this.window).isSeekable;
    }

    @Override
    public final boolean hasNext() {
        return getNextWindowIndex() != -1;
    }

    @Override
    public final boolean isTrackSelected(int i) {
        PlayerImpl player = (PlayerImpl) this;
        player.verifyApplicationThread();
        // Reads bit `i` of the enabled-renderers set, so `i` indexes renderers.
        return player.trackInfo.enabledRenderers.bits.get(i);
    }

    @Override
    public final boolean isCurrentWindowDynamic() {
        PlayerImpl player = (PlayerImpl) this;
        Timeline currentTimeline = player.getCurrentTimeline();
        return !currentTimeline.isEmpty() && currentTimeline.getWindow(player.getCurrentWindowIndex(), this.window).isDynamic;
    }

    @Override
    public final void seekToNext() {
        PlayerImpl player = (PlayerImpl) this;
        if (player.getCurrentTimeline().isEmpty() || player.isCurrentWindowPlaceholder()) {
            return;
        }
        if (hasNext()) {
            // If a next window exists, seeks to its default position. Failing that, a live dynamic
            // window seeks to its own default position instead.
            int nextWindowIndex = getNextWindowIndex();
            if (nextWindowIndex != -1) {
                seekToDefaultPosition(nextWindowIndex);
            }
        } else if (isCurrentWindowLive() && isCurrentWindowDynamic()) {
            seekToDefaultPosition(player.getCurrentWindowIndex());
        }
    }

    @Override
    public final void seekForward() {
        PlayerImpl player = (PlayerImpl) this;
        player.verifyApplicationThread();
        // The increment comes from the player; seekToOffset clamps the target to [0, duration].
        seekToOffset(player.seekForwardIncrement);
    }

    @Override
    public final void seekBack() {
        PlayerImpl player = (PlayerImpl) this;
        player.verifyApplicationThread();
        // The back increment is negated, so seekToOffset moves the position earlier.
        seekToOffset(-player.seekBackIncrement);
    }

    @Override
    public final boolean isCurrentWindowLive() {
        PlayerImpl player = (PlayerImpl) this;
        Timeline currentTimeline = player.getCurrentTimeline();
        return !currentTimeline.isEmpty() && currentTimeline.getWindow(player.getCurrentWindowIndex(), this.window).isLive();
    }

    public final int getNextWindowIndex() {
        // Returns -1 on an empty timeline; otherwise it defers to the timeline.
        PlayerImpl player = (PlayerImpl) this;
        Timeline currentTimeline = player.getCurrentTimeline();
        if (currentTimeline.isEmpty()) {
            return -1;
        }
        int currentWindowIndex = player.getCurrentWindowIndex();
        player.verifyApplicationThread();
        int repeatMode = player.repeatMode;
        // repeating a single window does not count for navigation
        int navigationRepeatMode = repeatMode == 1 ? 0 : repeatMode;
        player.verifyApplicationThread();
        return currentTimeline.getNextWindowIndex(currentWindowIndex, navigationRepeatMode, player.shuffleModeEnabled);
    }

    public final int getPreviousWindowIndex() {
        // Mirrors getNextWindowIndex, with the same -1 result for an empty timeline and the same
        // repeat-mode mapping.
        PlayerImpl player = (PlayerImpl) this;
        Timeline currentTimeline = player.getCurrentTimeline();
        if (currentTimeline.isEmpty()) {
            return -1;
        }
        int currentWindowIndex = player.getCurrentWindowIndex();
        player.verifyApplicationThread();
        int repeatMode = player.repeatMode;
        // repeating a single window does not count for navigation
        int navigationRepeatMode = repeatMode == 1 ? 0 : repeatMode;
        player.verifyApplicationThread();
        return currentTimeline.getPreviousWindowIndex(currentWindowIndex, navigationRepeatMode, player.shuffleModeEnabled);
    }

    @Override
    public final boolean isPlaying() {
        PlayerImpl player = (PlayerImpl) this;
        if (player.getPlaybackState() == 3 && player.getPlayWhenReady()) {
            player.verifyApplicationThread();
            if (player.playbackInfo.suppressionReason == 0) {
                return true;
            }
        }
        return false;
    }

    public final void seekTo(long j) {
        // Seeks within the current window only.
        PlayerImpl player = (PlayerImpl) this;
        player.seekToWindow(player.getCurrentWindowIndex(), j);
    }

    @Override
    public final void pause() {
        ((PlayerImpl) this).setPlayWhenReady(false);
    }

    public final void seekToOffset(long j) {
        // Example: position 5000 plus 10000 with duration 12000 seeks to 12000. Position 2000
        // minus 5000 gives -3000, which max() raises to 0.
        PlayerImpl player = (PlayerImpl) this;
        long currentPosition = player.getCurrentPosition() + j;
        long duration = player.getContentDuration();
        // an unknown duration leaves the target unclamped at the end
        seekTo(Math.max(duration != -9223372036854775807L ? Math.min(currentPosition, duration) : currentPosition, 0L));
    }

    public final void setMediaItem(MediaItem mediaItem) {
        // Builds one source through mediaSourceFactory and hands the one-element list to
        // setMediaSources with true.
        List<MediaItem> mediaItems = Collections.singletonList(mediaItem);
        PlayerImpl player = (PlayerImpl) this;
        player.verifyApplicationThread();
        ArrayList<MediaSource> mediaSources = new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            mediaSources.add(player.mediaSourceFactory.createMediaSource(mediaItems.get(i)));
        }
        player.setMediaSources(mediaSources, true);
    }

    @Override
    public final void play() {
        ((PlayerImpl) this).setPlayWhenReady(true);
    }

    @Override
    public final boolean hasPrevious() {
        return getPreviousWindowIndex() != -1;
    }

    @Override
    public final void seekToPrevious() {
        PlayerImpl player = (PlayerImpl) this;
        if (player.getCurrentTimeline().isEmpty() || player.isCurrentWindowPlaceholder()) {
            return;
        }
        boolean hasPrevious = hasPrevious();
        if (isCurrentWindowLive() && !isCurrentWindowSeekable()) {
            if (hasPrevious) {
                int previousWindowIndex = getPreviousWindowIndex();
                if (previousWindowIndex != -1) {
                    seekToDefaultPosition(previousWindowIndex);
                }
            }
        } else {
            if (hasPrevious) {
                long currentPosition = player.getCurrentPosition();
                player.verifyApplicationThread();
                // within the first 3 s the previous window is selected instead of restarting
                if (currentPosition <= 3000L) {
                    int previousWindowIndex = getPreviousWindowIndex();
                    if (previousWindowIndex != -1) {
                        seekToDefaultPosition(previousWindowIndex);
                    }
                    return;
                }
            }
            seekTo(0L);
        }
    }

    @Override
    public final void seekToDefaultPosition(int i) {
        ((PlayerImpl) this).seekToWindow(i, -9223372036854775807L);
    }
}
