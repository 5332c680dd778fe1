/*
 * IllegalStateException variant; the timeline, index and position constructor builds it with a
 * null message and keeps none of its arguments.
 */
package app.playback;

import com.google.android.exoplayer2.Timeline;

public class RendererStateException extends IllegalStateException
{
    public RendererStateException(final Timeline source, final int index, final long position) {
        this(null);
    }

    public RendererStateException(final String s) {
        super(s);
    }
}
