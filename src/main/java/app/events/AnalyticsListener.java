/*
 * Declares the callbacks a playback analytics listener receives; every method except onEvents
 * takes an EventTime that records when and where in the timeline the event happened. Dispatch
 * objects such as CourseDownloadSubscriber, LoginChainFunction and MultiStepFunction hold an
 * EventTime and the event's arguments, then call one or more of these methods on each listener
 * they are handed. Deprecated overloads sit beside their newer forms, and some dispatchers call
 * both for one event, so an implementation may see a single change twice. Events groups the
 * EventTime of each flagged event for the batch callback onEvents.
 */
package app.events;

import android.util.SparseArray;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import app.helpers.UtilityHelpers;

import app.playback.DeviceInfo;
import app.playback.Format;
import app.playback.MediaItem;
import app.playback.MediaMetadata;
import app.playback.PlaybackException;
import app.playback.PlaybackParameters;
import app.playback.Player;
import app.playback.Timeline;
import app.playback.VideoSize;

import decoder.DecoderCounters;
import decoder.DecoderReuseEvaluation;

import tracks.MediaLoadInfo;
import tracks.Track;

import mediautil.FlagSet;

import trackselection.TrackSelectionParameters;

import metadata.Metadata;

import mediasource.LoadEventData;
import mediasource.LoadEventInfo;
import mediasource.MediaLoadData;
import mediasource.MediaSourceOwner;

import text.CueGroup;
import captions.Cue;

public interface AnalyticsListener {

    void onVideoFrameProcessingOffset(EventTime eventTime, long totalProcessingOffsetUs, int frameCount);

    @Deprecated
    void onDecoderDisabled(EventTime eventTime, int i, DecoderCounters counters);

    void onPlaybackStateChanged(EventTime eventTime, int playbackState);

    /**
     * CourseDownloadSubscriber.invoke dispatches this together with the deprecated two-argument
     * overload, so an implementation that handles both should expect each video format change
     * twice.
     */
    void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation);

    void onRepeatModeChanged(EventTime eventTime, int repeatMode);

    @Deprecated
    void onAudioDecoderInitialized(EventTime eventTime, String str, long j);

    /**
     * MultiStepFunction.invoke calls this for any step other than 0 and 1.
     */
    void onAvailableCommandsChanged(EventTime eventTime, Player.Commands commands);

    void onAudioSinkError(EventTime eventTime, Exception exc);

    void onDrmKeysLoaded(EventTime eventTime);

    void onAudioDecoderReleased(EventTime eventTime, String str);

    /**
     * MultiStepFunction.invoke calls this when its step is 0.
     */
    void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize);

    void onVideoDecoderReleased(EventTime eventTime, String str);

    void onAudioInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation);

    @Deprecated
    void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState);

    @Deprecated
    void onDecoderEnabled(EventTime eventTime, int i, DecoderCounters counters);

    /**
     * The one callback without an EventTime: it gets the Player and an Events whose per-flag
     * EventTimes were copied in the Events constructor.
     */
    void onEvents(Player player, Events events);

    void onIsPlayingChanged(EventTime eventTime, boolean playing);

    void onAudioCodecError(EventTime eventTime, Exception exc);

    void onDrmKeysRemoved(EventTime eventTime);

    void onAudioDecoderInitialized(EventTime eventTime, String str, long j, long j2);

    void onIsLoadingChanged(EventTime eventTime, boolean isLoading);

    @Deprecated
    void onPlaybackSpeedAdjusted(EventTime eventTime, int i, int i2, int i3, float f);

    void onDrmKeysRestored(EventTime eventTime);

    @Deprecated
    void onVideoDecoderInitialized(EventTime eventTime, String str, long j);

    void onVideoCodecError(EventTime eventTime, Exception exc);

    void onAudioPositionAdvancing(EventTime eventTime, long j);

    @Deprecated
    void onDrmSessionAcquired(EventTime eventTime);

    void onPlaybackSuppressionReasonChanged(EventTime eventTime, int i);

    @Deprecated
    void onDecoderInitialized(EventTime eventTime, int i, String str, long j);

    void onSkipSilenceEnabledChanged(EventTime eventTime, boolean skipSilenceEnabled);

    void onAudioEnabled(EventTime eventTime, DecoderCounters decoderCounters);

    void onAudioSessionId(EventTime eventTime, int i);

    void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters);

    void onDrmSessionManagerError(EventTime eventTime, Exception exc);

    void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate);

    @Deprecated
    void onSeekStarted(EventTime eventTime);

    void onPlayerError(EventTime eventTime, PlaybackException playbackException);

    void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData);

    @Deprecated
    void onSeekProcessed(EventTime eventTime);

    void onTrackSelectionParametersChanged(EventTime eventTime, TrackSelectionParameters trackSelectionParameters);

    /**
     * MultiStepFunction.invoke calls this when its step is 1.
     */
    void onDeviceInfoChanged(EventTime eventTime, DeviceInfo deviceInfo);

    @Deprecated
    void onVideoInputFormatChanged(EventTime eventTime, Format format);

    void onSurfaceSizeChanged(EventTime eventTime, int i, int i2);

    @Deprecated
    void onPositionDiscontinuity(EventTime eventTime, int i);

    void onDrmSessionReleased(EventTime eventTime);

    @Deprecated
    void onLoadingChanged(EventTime eventTime, boolean isLoading);

    void onCuesList(EventTime eventTime, List<Cue> list);

    void onAudioDisabled(EventTime eventTime, DecoderCounters decoderCounters);

    void onRendererReadyChanged(EventTime eventTime, int i, boolean z);

    void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    /**
     * CourseDownloadSubscriber passes 2 as the int here when it relays a video input format
     * change.
     */
    @Deprecated
    void onDecoderInputFormatChanged(EventTime eventTime, int i, Format format);

    void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException iOException, boolean z);

    void onMediaMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata);

    void onAudioUnderrun(EventTime eventTime, int i, long j, long j2);

    void onVideoEnabled(EventTime eventTime, DecoderCounters decoderCounters);

    void onCues(EventTime eventTime, CueGroup cueGroup);

    /**
     * LoginChainFunction.invoke forwards its stored EventTime, LoadEventData and MediaLoadInfo
     * here unchanged.
     */
    @Deprecated
    void onLoadCompletedLegacy(EventTime eventTime, LoadEventData loadEventData, MediaLoadInfo mediaLoadInfo);

    void onShuffleModeChanged(EventTime eventTime, boolean z);

    /**
     * Unlike the deprecated overload that takes only an int, this form also carries the old and
     * new PositionInfo alongside the reason.
     */
    void onPositionDiscontinuity(EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason);

    void onPlayWhenReadyChanged(EventTime eventTime, boolean playWhenReady, int playWhenReadyChangeReason);

    void onRenderedFirstFrame(EventTime eventTime, Object obj, long j);

    void onPlayerErrorChanged(EventTime eventTime, PlaybackException playbackException);

    void onDrmSessionAcquired(EventTime eventTime, int i);

    void onDroppedVideoFrames(EventTime eventTime, int i, long j);

    void onMediaItemTransition(EventTime eventTime, MediaItem mediaItem, int reason);

    void onPlayerReleased(EventTime eventTime);

    void onTracksChanged(EventTime eventTime, Track track);

    void onMetadata(EventTime eventTime, Metadata metadata);

    @Deprecated
    void onAudioInputFormatChanged(EventTime eventTime, Format format);

    void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onVideoDecoderInitialized(EventTime eventTime, String str, long j, long j2);

    void onVideoDisabled(EventTime eventTime, DecoderCounters decoderCounters);

    /**
     * Snapshot of when an event happened: realtimeMs, a timeline/window/period triple, a second
     * triple with the event prefix, plus lastRebufferRealtimeMs and windowPositionMs. All fields
     * are final and compared by value, so two instances with equal fields are equal and hash
     * alike.
     */
    public static final class EventTime {
        public final long realtimeMs;
        public final Timeline timeline;
        public final int windowIndex;
        public final MediaSourceOwner.MediaPeriodId mediaPeriodId;
        public final long eventPositionMs;
        public final Timeline eventTimeline;
        public final int eventWindowIndex;
        public final MediaSourceOwner.MediaPeriodId eventMediaPeriodId;
        public final long lastRebufferRealtimeMs;
        public final long windowPositionMs;

        /**
         * Arguments map positionally: j to realtimeMs, i to windowIndex, j2 to eventPositionMs,
         * timeline2, i2 and mediaPeriodId2 to the event fields, j3 to lastRebufferRealtimeMs, j4
         * to windowPositionMs. Swapping two longs still compiles, and nothing here checks for
         * null.
         */
        public EventTime(long j, Timeline timeline, int i, MediaSourceOwner.MediaPeriodId mediaPeriodId, long j2, Timeline timeline2, int i2, MediaSourceOwner.MediaPeriodId mediaPeriodId2, long j3, long j4) {
            this.realtimeMs = j;
            this.timeline = timeline;
            this.windowIndex = i;
            this.mediaPeriodId = mediaPeriodId;
            this.eventPositionMs = j2;
            this.eventTimeline = timeline2;
            this.eventWindowIndex = i2;
            this.eventMediaPeriodId = mediaPeriodId2;
            this.lastRebufferRealtimeMs = j3;
            this.windowPositionMs = j4;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Needs an exact class match rather than instanceof; because EventTime is final, the
            // two tests give the same answer.
            if (obj == null || EventTime.class != obj.getClass()) {
                return false;
            }
            EventTime eventTime = (EventTime) obj;
            // The && chain short-circuits, so the four object comparisons through
            // UtilityHelpers.objectsEqual run only after all six primitive fields match.
            return this.realtimeMs == eventTime.realtimeMs && this.windowIndex == eventTime.windowIndex && this.eventPositionMs == eventTime.eventPositionMs && this.eventWindowIndex == eventTime.eventWindowIndex && this.lastRebufferRealtimeMs == eventTime.lastRebufferRealtimeMs && this.windowPositionMs == eventTime.windowPositionMs && UtilityHelpers.objectsEqual(this.timeline, eventTime.timeline) && UtilityHelpers.objectsEqual(this.mediaPeriodId, eventTime.mediaPeriodId) && UtilityHelpers.objectsEqual(this.eventTimeline, eventTime.eventTimeline) && UtilityHelpers.objectsEqual(this.eventMediaPeriodId, eventTime.eventMediaPeriodId);
        }

        @Override
        public int hashCode() {
            // Hashes the same ten fields that equals compares, boxing the primitives into an
            // Object[]; Arrays.hashCode gives 0 for null elements. Any field added to equals must
            // be added here too.
            return Arrays.hashCode(new Object[]{Long.valueOf(this.realtimeMs), this.timeline, Integer.valueOf(this.windowIndex), this.mediaPeriodId, Long.valueOf(this.eventPositionMs), this.eventTimeline, Integer.valueOf(this.eventWindowIndex), this.eventMediaPeriodId, Long.valueOf(this.lastRebufferRealtimeMs), Long.valueOf(this.windowPositionMs)});
        }
    }

    /**
     * Pairs a FlagSet with the EventTime for each flag in it; this is what onEvents receives.
     */
    public static final class Events {
        private final FlagSet flags;
        /**
         * Holds only keys that appear in flags. It is filled once in the constructor and never
         * replaced.
         */
        private final SparseArray<EventTime> eventTimes;

        public Events(FlagSet framLatencyStatsProvider, SparseArray<EventTime> sparseArray) {
            this.flags = framLatencyStatsProvider;
            // Every flag must have an event time; a missing one fails here.
            SparseArray<EventTime> sparseArray2 = new SparseArray<>(framLatencyStatsProvider.size());
            // Walks flags by index, using each get(i) value as the key to look up in the given
            // array. Entries of sparseArray whose key is not in flags are left out of the copy.
            for (int i = 0; i < framLatencyStatsProvider.size(); i++) {
                int framLatencyStatsProvider2 = framLatencyStatsProvider.get(i);
                EventTime eventTime = sparseArray.get(framLatencyStatsProvider2);
                Objects.requireNonNull(eventTime);
                // append is cheapest when keys arrive in ascending order and otherwise acts like
                // put. The new array is sized to flags.size() up front.
                sparseArray2.append(framLatencyStatsProvider2, eventTime);
            }
            // Keeps its own SparseArray, so later changes to the caller's array do not reach
            // eventTimes; the EventTime objects themselves are shared.
            this.eventTimes = sparseArray2;
        }
    }
}
