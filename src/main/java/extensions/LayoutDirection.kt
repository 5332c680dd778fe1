package extensions

import android.text.TextUtils
import android.view.View
import java.util.Locale

/**
 * True when the default locale is written right to left. This reads the locale, not a view's
 * resolved layout direction.
 */
fun isRtl(): Boolean =
    TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
