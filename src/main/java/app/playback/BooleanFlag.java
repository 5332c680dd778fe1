/*
 * Immutable boolean wrapper compared by value; DISABLED is a shared false instance.
 */
package app.playback;

public final class BooleanFlag {
    public static final BooleanFlag DISABLED = new BooleanFlag(false);

    public final boolean enabled;

    public BooleanFlag(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && BooleanFlag.class == o.getClass()) {
            BooleanFlag other = (BooleanFlag) o;
            return enabled == other.enabled;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal flags share the same enabled value, so their hashes agree: false hashes to 1 and
        // true to 0.
        return !enabled ? 1 : 0;
    }
}
