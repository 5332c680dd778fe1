/*
 * ORs flag words together; withDefaultBits always adds bit 128, so flags 3 become 131.
 */
package app.playback;

import android.annotation.SuppressLint;

public final class FlagUtils {
    public static int withDefaultBits(final int flags) {
        return combineBits(flags, 0, 0, 0, 128);
    }

    @SuppressLint({ "WrongConstant" })
    public static int combineBits(final int flags, final int first, final int second, final int third, final int fourth) {
        return flags | first | second | third | fourth;
    }
}
