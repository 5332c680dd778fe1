package app.playback;

import java.io.IOException;
import java.util.Objects;

import m3.u_2;
import app.playback.c1_2;
import app.playback.d1_2;
import app.playback.j2_2;
import app.playback.k2_2;
import app.playback.q_2;

/**
 * State moves 0 to 1 on enable, 1 to 2 on start, 2 back to 1 on stop, and 1 to 0 on disable; reset
 * needs state 0. Each transition checks the current state with u_2.d.
 */
public abstract class BaseRenderer implements Renderer, j2_2 {
    public k2_2 configuration;
    public int index;
    public y1.r0_2 playerId;
    public int state;
    public x2.k0_2 stream;
    public c1_2[] streamFormats;
    public long streamOffsetUs;
    public boolean streamIsFinal;
    public boolean checkingFormatSupport;
    public final int trackType;
    public final d1_2 formatHolder;
    public long readingPositionUs;

    public BaseRenderer(int trackType) {
        this.trackType = trackType;
        this.formatHolder = new d1_2();
        // Long.MIN_VALUE means the stream has been read to its end, as hasReadStreamToEnd reports.
        this.readingPositionUs = Long.MIN_VALUE;
    }

    public final q_2 createRendererException(Throwable cause, c1_2 format, boolean isRecoverable, int errorCode) {
        // Format support falls back to 4 when it cannot be determined.
        int formatSupport = 4;
        // The flag stops a nested call from re-entering a(format) if format checking itself builds
        // a renderer exception.
        if (format != null && !this.checkingFormatSupport) {
            this.checkingFormatSupport = true;
            try {
                // Only the low three bits are kept; a null format or a failed check yields 4.
                formatSupport = this.a(format) & 7;
            } catch (q_2 ignored) {
                formatSupport = 4;
            } finally {
                this.checkingFormatSupport = false;
            }
        }
        return new q_2(1, cause, null, errorCode, this.getName(), this.index, format, format == null ? 4 : formatSupport, isRecoverable);
    }

    public final d1_2 getFormatHolder() {
        this.formatHolder.a();
        return this.formatHolder;
    }

    /**
     * Result -4 means a buffer was read and -5 a format; reaching the end of a non-final stream
     * returns -3 instead of -4.
     */
    public final int readSource(d1_2 holder, a2.g_2 buffer, int flags) {
        x2.k0_2 stream = this.stream;
        Objects.requireNonNull(stream);
        int result = stream.c(holder, buffer, flags);
        if (result == -4) {
            if (buffer.t()) {
                this.readingPositionUs = Long.MIN_VALUE;
                return this.streamIsFinal ? -4 : -3;
            }
            // Timestamps are shifted into renderer time, e.g. 1,000 plus an offset of 500,000
            // gives 501,000; the reading position only ever grows.
            buffer.n += this.streamOffsetUs;
            this.readingPositionUs = Math.max(this.readingPositionUs, buffer.n);
        } else if (result == -5) {
            c1_2 format = holder.b;
            Objects.requireNonNull(format);
            // Long.MAX_VALUE is left as is so adding the offset cannot overflow; otherwise y 2,000
            // plus offset 10,000 gives 12,000 in the rebuilt format.
            if (format.y != Long.MAX_VALUE) {
                c1_2.b_2 builder = format.b();
                builder.o = format.y + this.streamOffsetUs;
                holder.b = builder.a();
            }
        }
        return result;
    }

    @Override
    public final void disable() {
        u_2.d(this.state == 1);
        this.formatHolder.a();
        this.state = 0;
        // Stream and formats are cleared before onDisable, so subclasses must not read them there.
        this.stream = null;
        this.streamFormats = null;
        this.streamIsFinal = false;
        this.onDisable();
    }

    @Override
    public final void reset() {
        u_2.d(this.state == 0);
        this.formatHolder.a();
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
    public final void replaceStream(c1_2[] formats, x2.k0_2 stream, long startPositionUs, long offsetUs) throws q_2 {
        // A stream cannot be replaced once marked final.
        u_2.d(!this.streamIsFinal);
        this.stream = stream;
        // The reading position is reset to the new start only if the previous stream was read to
        // its end.
        if (this.readingPositionUs == Long.MIN_VALUE) {
            this.readingPositionUs = startPositionUs;
        }
        this.streamFormats = formats;
        this.streamOffsetUs = offsetUs;
        this.onFormatsChanged(formats, startPositionUs, offsetUs);
    }

    @Override
    public final void enable(k2_2 configuration, c1_2[] formats, x2.k0_2 stream, long positionUs, boolean joining, boolean mayRenderStartOfStream, long startPositionUs, long offsetUs) throws q_2 {
        u_2.d(this.state == 0);
        this.configuration = configuration;
        // State becomes 1 before onEnabled runs, so subclasses already see the enabled state.
        this.state = 1;
        this.onEnabled(joining, mayRenderStartOfStream);
        this.replaceStream(formats, stream, startPositionUs, offsetUs);
        // These two lines override what replaceStream set: the final flag is cleared and the
        // reading position becomes positionUs rather than startPositionUs.
        this.streamIsFinal = false;
        this.readingPositionUs = positionUs;
        this.onStreamChanged(positionUs, joining);
    }

    @Override
    public final x2.k0_2 getStream() {
        return this.stream;
    }

    @Override
    public final void maybeThrowStreamError() throws IOException {
        x2.k0_2 stream = this.stream;
        Objects.requireNonNull(stream);
        stream.a();
    }

    @Override
    public final void start() throws q_2 {
        u_2.d(this.state == 1);
        this.state = 2;
        this.onStarted();
    }

    @Override
    public final void stop() {
        u_2.d(this.state == 2);
        this.state = 1;
        this.onStopped();
    }

    @Override
    public final long getReadingPositionUs() {
        return this.readingPositionUs;
    }

    @Override
    public final void resetPosition(long positionUs) throws q_2 {
        // Seeking clears the final flag, so a stream marked final may be replaced again
        // afterwards.
        this.streamIsFinal = false;
        this.readingPositionUs = positionUs;
        this.onStreamChanged(positionUs, false);
    }

    @Override
    public final boolean isCurrentStreamFinal() {
        return this.streamIsFinal;
    }

    @Override
    public final void setIndex(int index, y1.r0_2 playerId) {
        this.index = index;
        this.playerId = playerId;
    }

    @Override
    public final int getTrackType() {
        return this.trackType;
    }

    public final q_2 createException(Throwable cause, c1_2 format, int errorCode) {
        // Exceptions created here are always marked non-recoverable.
        return this.createRendererException(cause, format, false, errorCode);
    }

    public abstract void onDisable();

    public void onEnabled(boolean joining, boolean mayRenderStartOfStream) throws q_2 {}

    public abstract void onStreamChanged(long positionUs, boolean joining) throws q_2;

    public void onReset() {}

    public void onStarted() throws q_2 {}

    public void onStopped() {}

    public abstract void onFormatsChanged(c1_2[] formats, long startPositionUs, long offsetUs) throws q_2;

    @Override
    public final j2_2 getCapabilities() {
        // The renderer answers its own capability queries.
        return this;
    }

    @Override
    public void setPlaybackSpeed(float speed, float targetSpeed) {}

    @Override
    public int o() throws q_2 {
        return 0;
    }

    @Override
    public void q(int messageType, Object message) throws q_2 {}

    @Override
    public m3.q_2 getMediaClock() {
        // By default a renderer supplies no media clock.
        return null;
    }
}
