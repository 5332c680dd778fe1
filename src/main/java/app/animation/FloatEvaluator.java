/*
 * Interpolates linearly between two Floats as start minus (start minus end) times fraction; from 2
 * to 6 at 0.25 this gives 3.
 */
package app.animation;

import android.animation.TypeEvaluator;

public final class FloatEvaluator implements TypeEvaluator {
    public static final FloatEvaluator INSTANCE = new FloatEvaluator();

    @Override
    public final Object evaluate(float fraction, Object start, Object end) {
        Float startValue = (Float) start;
        Float endValue = (Float) end;
        return Float.valueOf(startValue - (startValue - endValue) * fraction);
    }

}
