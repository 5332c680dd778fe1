package app.helpers

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * Converts density-independent pixels to pixels with the system display density, rounded to the
 * nearest pixel: 16 dp at density 2.625 gives 42.
 */
fun Float.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()
