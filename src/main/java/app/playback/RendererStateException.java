package app.playback;

import app.playback.s2_2;

public class RendererStateException extends IllegalStateException
{
    /**
     * The message may be null.
     */
    public RendererStateException(final s2_2 source, final int index, final long position) {
        this(null);
    }

    public RendererStateException(final String s) {
        super(s);
    }
}
