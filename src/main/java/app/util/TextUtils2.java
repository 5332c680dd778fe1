/*
 * Static helpers that pass fixed slot counts of 8, 5 and 4 to PeriodKind.ordinals, plus one that
 * appends two strings to a new StringBuilder.
 */
package app.util;

public final class TextUtils2 {

    public static final /* synthetic */ int[] eightSlotArray() {
        return enums.PeriodKind.ordinals(8);
    }

    public static final /* synthetic */ int[] fiveSlotArray() {
        return enums.PeriodKind.ordinals(5);
    }

    public static final /* synthetic */ int[] fourSlotArray() {
        return enums.PeriodKind.ordinals(4);
    }

    /**
     * A null argument is appended as the text null, following StringBuilder.append.
     */
    public static /* synthetic */ StringBuilder concat(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }
}
