package com.ixnolor.android.core.application.util.view.morphable

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import androidx.appcompat.widget.AppCompatButton

/**
 * A button that can change shape, for example into a loading indicator.
 */
class MorphableButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    /** A look of the button: its text, and whether it takes clicks. */
    class State(val text: CharSequence?, val enabled: Boolean)

    /** The size of the loading icon. */
    var iconSize: Size = Size(0, 0)

    fun morph(state: State) {
        text = state.text
        isEnabled = state.enabled
    }
}
