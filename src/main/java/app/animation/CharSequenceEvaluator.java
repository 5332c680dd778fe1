/*
 * Steps between two character sequences without blending them: fraction 0 gives the start, exactly
 * 1 gives the end, and any fraction in between gives an empty string.
 */
package app.animation;

import android.animation.TypeEvaluator;

public final class CharSequenceEvaluator implements TypeEvaluator {
    public static final CharSequenceEvaluator INSTANCE = new CharSequenceEvaluator();

    @Override
    public final Object evaluate(float f, Object start, Object end) {
        CharSequence charSequence = (CharSequence) start;
        CharSequence charSequence2 = (CharSequence) end;
        return (0 != f) ? (1 != f) ? "" : charSequence2 : charSequence;
    }
}
