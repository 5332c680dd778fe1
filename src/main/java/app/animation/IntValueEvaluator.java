/*
 * Interpolates the int inside an IntValue and rebuilds the result as the end value's subtype,
 * Ascending or Descending, truncating toward zero; 10 to 20 at 0.25 gives 12.5, which is stored as
 * 12. Any other end subtype throws NoWhenBranchMatchedException.
 */
package app.animation;

import android.animation.TypeEvaluator;
import kotlin.NoWhenBranchMatchedException;

public final class IntValueEvaluator implements TypeEvaluator {
    public static final IntValueEvaluator INSTANCE = new IntValueEvaluator();

    @Override
    public final Object evaluate(float f, Object start, Object end) {
        IntValue intValue = (IntValue) start;
        IntValue intValue2 = (IntValue) end;
        float v2;
        int v = intValue.value;
        v2 = v - (v - intValue2.value) * f;
        IntValue result;
        if(intValue2 instanceof IntValue.Ascending) {
            result = new IntValue.Ascending(((int)v2));
        }
        else if(intValue2 instanceof IntValue.Descending) {
            result = new IntValue.Descending(((int)v2));
        }
        else {
            throw new NoWhenBranchMatchedException();
        }
        return result;
    }
}
