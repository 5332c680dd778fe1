/*
 * Swaps drawables only at the ends of an animation. Fraction 0 returns the start drawable, exactly
 * 1 returns the end drawable, and any other fraction returns null. At fraction 1, an end equal to
 * MorphableRx.transparentDrawable also yields null, so that placeholder is never returned as the
 * end value.
 */
package app.animation;

import android.animation.TypeEvaluator;
import android.graphics.drawable.Drawable;
import kotlin.jvm.internal.Intrinsics;

public final class DrawableEvaluator implements TypeEvaluator {
    public static final DrawableEvaluator INSTANCE = new DrawableEvaluator();

    @Override
    public final Object evaluate(float f, Object startValue, Object endValue) {
        Drawable start = (Drawable) startValue;
        Drawable end = (Drawable) endValue;
        Drawable drawable;
        if (0 != f) {
            if (1 != f) {
                drawable = null;
            } else {
                if (Intrinsics.areEqual(end, MorphableRx.transparentDrawable)) {
                    drawable = null;
                } else {
                    drawable = end;
                }
            }
        } else {
            drawable = start;
        }
        return drawable;
    }
}
