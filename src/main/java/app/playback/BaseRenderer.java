/*
 * Shared renderer lifecycle that keeps a state number and a current sample stream. enable moves
 * state 0 to 1 and installs the stream, start moves 1 to 2, stop moves 2 back to 1, disable moves
 * 1 to 0 and drops the stream, and reset needs state 0. Subclasses supply behaviour through the
 * on* hooks, which run after the state change. readSource shifts each sample time by the stream
 * offset and records the furthest time read. Long.MIN_VALUE in readingPositionUs means the current
 * stream has been read to its end.
 */
package app.playback;

import java.io.IOException;
import java.util.Objects;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.util.MediaClock;

public abstract class BaseRenderer implements Renderer, RendererCapabilities {
    public RendererConfiguration configuration;
    public int index;
    public PlayerId playerId;
    /**
     * Holds only 0, 1 or 2; each transition method checks the state it expects before changing it.
     */
    public int state;
    public SampleStream stream;
    public Format[] streamFormats;
    /**
     * Added to every sample time and to subsample offsets read through readSource.
     */
    public long streamOffsetUs;
    /**
     * Cleared by disable, enable and resetPosition; replaceStream refuses to run while it is set.
     */
    public boolean streamIsFinal;
    /**
     * Set while supportsFormat runs from createRendererException, so a nested call there skips the
     * lookup instead of recursing.
     */
    public boolean checkingFormatSupport;
    public final int trackType;
    public final FormatHolder formatHolder;
    /**
     * Furthest offset-adjusted sample time read from the stream, or Long.MIN_VALUE once end of
     * stream is read.
     */
    public long readingPositionUs;

    public BaseRenderer(int trackType) {
        this.trackType = trackType;
        this.formatHolder = new FormatHolder();
        this.readingPositionUs = Long.MIN_VALUE;
    }

    /**
     * The format support value is supportsFormat masked to its low three bits; for example 43 & 7
     * gives 3. A missing format, a nested call or a failed lookup all report 4.
     */
    public final ExoPlaybackException createRendererException(Throwable cause, Format format, boolean isRecoverable, int errorCode) {
        // Format support falls back to 4 when it cannot be determined.
        int formatSupport = 4;
        if (format != null && !this.checkingFormatSupport) {
            this.checkingFormatSupport = true;
            try {
                formatSupport = this.supportsFormat(format) & 7;
            } catch (ExoPlaybackException ignored) {
                formatSupport = 4;
            } finally {
                this.checkingFormatSupport = false;
            }
        }
        return ExoPlaybackException.createForRenderer(cause, this.getName(), this.index, format, format == null ? 4 : formatSupport, isRecoverable, errorCode);
    }

    /**
     * The same holder instance is returned each time, cleared first, so a caller must finish with
     * it before asking again.
     */
    public final FormatHolder getFormatHolder() {
        this.formatHolder.clear();
        return this.formatHolder;
    }

    /**
     * Shifts read data by the stream offset. For example, with offset 1,000,000 a buffer at
     * 500,000 becomes 1,500,000, and readingPositionUs rises to that value if it was lower.
     */
    public final int readSource(FormatHolder holder, DecoderInputBuffer buffer, int flags) {
        SampleStream stream = this.stream;
        Objects.requireNonNull(stream);
        int result = stream.readData(holder, buffer, flags);
        if (result == -4) {
            // End of stream sets the read-to-end marker; the caller gets -4 only when the stream
            // was marked final, otherwise -3.
            if (buffer.isEndOfStream()) {
                this.readingPositionUs = Long.MIN_VALUE;
                return this.streamIsFinal ? -4 : -3;
            }
            buffer.timeUs += this.streamOffsetUs;
            this.readingPositionUs = Math.max(this.readingPositionUs, buffer.timeUs);
        } else if (result == -5) {
            Format format = holder.format;
            Objects.requireNonNull(format);
            // Long.MAX_VALUE is left as is; any other subsample offset is rebuilt into a new
            // format shifted by the stream offset.
            if (format.subsampleOffsetUs != Long.MAX_VALUE) {
                Format.Builder builder = format.buildUpon();
                builder.setSubsampleOffsetUs(format.subsampleOffsetUs + this.streamOffsetUs);
                holder.format = builder.build();
            }
        }
        return result;
    }

    @Override
    public final void disable() {
        // Only state 1 is accepted, so a started renderer must be stopped before it is disabled.
        Assertions.checkState(this.state == 1);
        this.formatHolder.clear();
        this.state = 0;
        this.stream = null;
        this.streamFormats = null;
        this.streamIsFinal = false;
        this.onDisable();
    }

    @Override
    public final void reset() {
        // Only state 0 is accepted, so reset follows disable.
        Assertions.checkState(this.state == 0);
        this.formatHolder.clear();
        this.onReset();
    }

    @Override
    public final int getState() {
        return this.state;
    }

    @Override
    public final boolean hasReadStreamToEnd() {
        return this.readingPositionUs == Long.MIN_VALUE;
    }

    @Override
    public final void setCurrentStreamFinal() {
        this.streamIsFinal = true;
    }

    @Override
    public final void replaceStream(Format[] formats, SampleStream stream, long startPositionUs, long offsetUs) throws ExoPlaybackException {
        // Cannot replace a stream after setCurrentStreamFinal; disable or resetPosition clears
        // that flag.
        Assertions.checkState(!this.streamIsFinal);
        this.stream = stream;
        // A new stream restarts the reading position only if the previous one was read to the end;
        // otherwise the furthest position already read is kept.
        if (this.readingPositionUs == Long.MIN_VALUE) {
            this.readingPositionUs = startPositionUs;
        }
        this.streamFormats = formats;
        this.streamOffsetUs = offsetUs;
        this.onFormatsChanged(formats, startPositionUs, offsetUs);
    }

    @Override
    public final void enable(RendererConfiguration configuration, Format[] formats, SampleStream stream, long positionUs, boolean joining, boolean mayRenderStartOfStream, long startPositionUs, long offsetUs) throws ExoPlaybackException {
        Assertions.checkState(this.state == 0);
        this.configuration = configuration;
        this.state = 1;
        this.onEnabled(joining, mayRenderStartOfStream);
        this.replaceStream(formats, stream, startPositionUs, offsetUs);
        this.streamIsFinal = false;
        this.readingPositionUs = positionUs;
        this.onStreamChanged(positionUs, joining);
    }

    @Override
    public final SampleStream getStream() {
        return this.stream;
    }

    @Override
    public final void maybeThrowStreamError() throws IOException {
        SampleStream stream = this.stream;
        Objects.requireNonNull(stream);
        stream.maybeThrowError();
    }

    @Override
    public final void start() throws ExoPlaybackException {
        Assertions.checkState(this.state == 1);
        this.state = 2;
        this.onStarted();
    }

    @Override
    public final void stop() {
        Assertions.checkState(this.state == 2);
        this.state = 1;
        this.onStopped();
    }

    @Override
    public final long getReadingPositionUs() {
        return this.readingPositionUs;
    }

    @Override
    public final void resetPosition(long positionUs) throws ExoPlaybackException {
        this.streamIsFinal = false;
        this.readingPositionUs = positionUs;
        this.onStreamChanged(positionUs, false);
    }

    @Override
    public final boolean isCurrentStreamFinal() {
        return this.streamIsFinal;
    }

    @Override
    public final void setIndex(int index, PlayerId playerId) {
        this.index = index;
        this.playerId = playerId;
    }

    @Override
    public final int getTrackType() {
        return this.trackType;
    }

    /**
     * Always builds a non-recoverable exception.
     */
    public final ExoPlaybackException createException(Throwable cause, Format format, int errorCode) {
        return this.createRendererException(cause, format, false, errorCode);
    }

    public abstract void onDisable();

    public void onEnabled(boolean joining, boolean mayRenderStartOfStream) throws ExoPlaybackException {}

    public abstract void onStreamChanged(long positionUs, boolean joining) throws ExoPlaybackException;

    public void onReset() {}

    public void onStarted() throws ExoPlaybackException {}

    public void onStopped() {}

    public abstract void onFormatsChanged(Format[] formats, long startPositionUs, long offsetUs) throws ExoPlaybackException;

    @Override
    public final RendererCapabilities getCapabilities() {
        return this;
    }

    @Override
    public void setPlaybackSpeed(float speed, float targetSpeed) {}

    @Override
    public int supportsMixedMimeTypeAdaptation() throws ExoPlaybackException {
        return 0;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {}

    @Override
    public MediaClock getMediaClock() {
        return null;
    }
}
