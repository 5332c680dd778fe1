package styles

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.Size
import morph.MorphDimension
import android.widget.TextView

/** The look of a morphing button, built by applying its blocks in order for a context. */
class ButtonStyle(private val blocks: List<ButtonStyle.(Context) -> Unit> = emptyList()) {
    /** Sets up a style's icon, tint and spacing for a context. */
    interface Configurator {
        fun configure(builder: ButtonStyle, context: Context)
    }

    var icon: Drawable? = null
    var tint: ColorStateList? = null
    var iconSize: Size? = null
    var spacing: MorphDimension? = null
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
        resolved.icon?.mutate()?.let { icon ->
            val size = resolved.iconSize
            icon.setBounds(0, 0, size?.width ?: icon.intrinsicWidth, size?.height ?: icon.intrinsicHeight)
            resolved.tint?.let { icon.setTintList(it) }
            button.setCompoundDrawablesRelative(icon, null, null, null)
        }
        (resolved.spacing as? MorphDimension.Px)?.let { button.compoundDrawablePadding = it.value }
    }
}
