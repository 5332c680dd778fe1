/*
 * Combines the player, media source, session and DRM event interfaces with renderer-level audio
 * and video callbacks. It adds attachPlayer, detachPlayer and resetState for binding to a Player
 * and its Looper. Unlike the matching AnalyticsListener methods, these callbacks take only the raw
 * values and no EventTime.
 */
package app.events;

import android.os.Looper;

import java.util.List;

import app.playback.Format;
import app.playback.Player;

import decoder.DecoderCounters;
import decoder.DecoderReuseEvaluation;

import drm.DrmEventListener;

import mediasource.MediaSourceEventListener;
import mediasource.MediaSourceOwner;

import session.SessionManager;

public interface PlaybackAnalyticsListener extends Player.EventListener, MediaSourceEventListener, SessionManager.SessionEventListener, DrmEventListener {
    void attachPlayer(Player player, Looper looper);

    void resetState();

    void detachPlayer();

    void onAudioDecoderReleased(String decoderName);

    void onAudioDecoderInitializedAt(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onAudioInputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation);

    void onVideoDecoderReleased(String decoderName);

    void onVideoDecoderInitializedAt(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onAudioEnabled(DecoderCounters counters);

    void onDroppedFrames(int droppedFrameCount, long elapsedMs);

    void onRenderedFirstFrame(Object output, long renderTimeMs);

    void onAudioSinkError(Exception exc);

    /**
     * Has no AnalyticsListener counterpart. It takes the list of period ids and the selected one.
     */
    void onPeriodsChanged(List<MediaSourceOwner.MediaPeriodId> periods, MediaSourceOwner.MediaPeriodId selectedMedia);

    void onAudioPositionAdvancing(long playoutStartSystemTimeMs);

    void onAudioDisabled(DecoderCounters counters);

    void onAudioCodecError(Exception exc);

    void onVideoCodecError(Exception videoCodecError);

    void onVideoEnabled(DecoderCounters counters);

    void onVideoDisabled(DecoderCounters counters);

    /**
     * Takes the same int and two longs that AnalyticsListener.onAudioUnderrun takes after its
     * EventTime.
     */
    void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onVideoInputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation);

    void onVideoFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount);
}
