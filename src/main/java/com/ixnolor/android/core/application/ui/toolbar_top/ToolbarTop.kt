/*
 * Inflates the top toolbar layout into itself and exposes its left and right buttons, title and
 * subtitle; the subtitle and the right button hide themselves when given nothing to show.
 */
package com.ixnolor.android.core.application.ui.toolbar_top

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.ixnolor.android.application.R

/**
 * The toolbar at the top of a screen.
 */
class ToolbarTop @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * This block must stay above the view properties, because they are initialized in declaration
     * order and look up the views this inflation creates.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.toolbar_top, this, true)
    }

    val leftButton: ImageButton = findViewById(R.id.toolbar_left_button)
    val rightButton: ImageButton = findViewById(R.id.toolbar_right_button)
    private val titleView: TextView = findViewById(R.id.toolbar_title)
    private val subtitleView: TextView = findViewById(R.id.toolbar_subtitle)

    var title: CharSequence?
        get() = titleView.text
        set(value) { titleView.text = value }

    fun setSubtitle(subtitle: CharSequence?) {
        subtitleView.text = subtitle
        // An empty subtitle is hidden just like a null one.
        subtitleView.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setRightButtonDrawable(drawable: Drawable?) {
        rightButton.setImageDrawable(drawable)
        rightButton.visibility = if (drawable == null) View.GONE else View.VISIBLE
    }
}
