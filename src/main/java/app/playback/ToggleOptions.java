/*
 * Optional boolean setting that records whether a value was given and, if so, which value; it is
 * stored in a Bundle under base-36 keys.
 */
package app.playback;

import android.os.Bundle;

import java.util.Arrays;

public final class ToggleOptions extends BundleableBase {
    public final boolean hasValue;
    public final boolean value;

    public ToggleOptions() {
        this.hasValue = false;
        this.value = false;
    }

    public ToggleOptions(final boolean value) {
        this.hasValue = true;
        this.value = value;
    }

    /**
     * Keys are base 36, so 0, 1 and 2 become "0", "1" and "2".
     */
    public static String intToKey(final int value) {
        return Integer.toString(value, 36);
    }

    @Override
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        // Type 0 under key "0" is the value ResponseMapper.f sends to f1_2.k.
        bundle.putInt(intToKey(0), 0);
        bundle.putBoolean(intToKey(1), this.hasValue);
        bundle.putBoolean(intToKey(2), this.value);
        return bundle;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof ToggleOptions)) {
            return false;
        }
        final ToggleOptions other = (ToggleOptions) o;
        // The no-argument instance equals only other unset instances, since hasValue is compared
        // as well as value.
        return this.value == other.value && this.hasValue == other.hasValue;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { Boolean.valueOf(this.hasValue), Boolean.valueOf(this.value) });
    }
}
