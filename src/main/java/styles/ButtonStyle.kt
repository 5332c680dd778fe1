package styles

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.TextView

/** The look of a morphing button, built by applying its blocks in order for a context. */
class ButtonStyle(private val blocks: List<ButtonStyle.(Context) -> Unit> = emptyList()) {
    var width = 0
    var height = 0
    var text: CharSequence? = null
    var drawable: Drawable? = null
    var scale = 1f
    var color: ColorStateList? = null
    var duration = 0L

    operator fun plus(block: ButtonStyle.(Context) -> Unit): ButtonStyle = ButtonStyle(blocks + block)

    /** This style resolved for the button's context and applied: its text, or none for a progress look. */
    fun applyTo(button: TextView) {
        val resolved = ButtonStyle()
        blocks.forEach { it(resolved, button.context) }
        button.text = resolved.text ?: ""
        resolved.color?.let { button.backgroundTintList = it }
    }
}
