/*
 * Interpolates width and height separately between two Sizes and truncates each to an int. From
 * 100x50 to 200x150, a fraction of 0.5 gives 150x100 and 0.3 gives 130x80.
 */
package app.animation;

import android.animation.TypeEvaluator;
import android.util.Size;

public final class SizeEvaluator implements TypeEvaluator {
    public static final SizeEvaluator INSTANCE = new SizeEvaluator();

    @Override
    public final Object evaluate(float f, Object start, Object end) {
        Size darkSize = (Size) start;
        Size lightSize = (Size) end;
        float a = darkSize.getWidth() - (darkSize.getWidth() - lightSize.getWidth()) * f;
        float b = darkSize.getHeight() - (darkSize.getHeight() - lightSize.getHeight()) * f;
        return new Size((int) a, (int) b);
    }
}
