package com.ixnolor.android.core.application.util.view.morphable

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * A button that can change shape, for example into a loading indicator.
 */
class MorphableButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs)
