package com.ixnolor.android.core.application.legacy.util.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.ixnolor.android.application.R

/**
 * Custom text view with a nice fading edge effect when text exceeds its borders.
 * This class also parses a fixed-sized text and doesn't expand nor shrink to fit
 * a given size for the sake of the ellipsis fading edge.
 */
class FadingEdgeTextView(context: Context, attrs: AttributeSet?) :
	AppCompatTextView(context, attrs)
{
	
	/**
	 * Set once the text has been cut to the first maxLines lines. It is cleared by every setText
	 * while fading is enabled.
	 */
	private var fadeTextComputed = false
	/**
	 * Also read when the superclass constructor calls setText, before this class initializes its
	 * fields. At that point it reads false.
	 */
	private var bottomFadingEdgeEnabled = false
	
	/**
	 * Runs during drawing. On the first draw where the text overflows, the text is replaced by its
	 * first maxLines layout lines and a full fade (1.0) is returned. Example: maxLines 3 and 5
	 * laid-out lines keep lines 0..2. Assigning text resets fadeTextComputed, so the flag is set
	 * only after the assignment; otherwise the text would be cut again on every draw.
	 */
	override fun getBottomFadingEdgeStrength(): Float {
		
		// check if bottom fading eded is enabled
		if (!bottomFadingEdgeEnabled) return super.getBottomFadingEdgeStrength()
		
		// check if fading text has been formatted and fixed
		if (fadeTextComputed) return 1.0F
		
		// get lines set for this view
		val maxLines = maxLines
		
		// if this view's lines won't exceed the maximum
		if (maxLines >= getLineCount()) {
			
			// then no fading edge is needed
			return 0.0F
		}
		
		// check if this view has a layout
		if (getLayout() == null) return 0.0F
		
		// check if fading text has been computed
		if (!fadeTextComputed) {
			
			// define lines
			var textLines = ""
			
			// obtain text layout from this view
			val textLayout = layout
			
			// asap validation
			if (textLayout != null) {
				
				// define line counter
				var lineIndex = 0
				
				// loop through each text line
				while (lineIndex < maxLines) {
					
					// define first index of current text line
					val lineStartIndex = textLayout.getLineStart(lineIndex)
					
					// define last index of current text line
					val lineEndIndex = textLayout.getLineEnd(lineIndex)
					
					// format final text (append text line per line)
					textLines += textLayout.text.subSequence(lineStartIndex, lineEndIndex)
					
					// increase line counter
					lineIndex++
				}
			}
			
			// now set the computed text
			text = textLines
			
			// now the fading text is computed
			fadeTextComputed = true
		}
		
		// render the fading edge
		return 1.0F
	}
	
	/**
	 * Obtain the ellipsize value, similar to [android.widget.TextView.getEllipsize].
	 * @return the application of the [TextUtils.TruncateAt]
	 */
	override fun getEllipsize(): TextUtils.TruncateAt? {
		
		// overriding this method because we don't want the ellipsis spread
		// in case of a fixed-sized text and enabled fading edge
		return if (bottomFadingEdgeEnabled) null else super.getEllipsize()
	}
	
	/**
	 * Apply the final bottom fading edge on this text.
	 *
	 * @param enabled when set to true, the vertical fading
	 * effect becomes visible for this view
	 */
	fun setBottomFadingEdge(enabled: Boolean) {
		
		// Clearing ellipsize keeps "..." from replacing the cut text. getEllipsize also reports
		// null while fading is enabled.
		bottomFadingEdgeEnabled = enabled
		setVerticalFadingEdgeEnabled(enabled)
		
		// invalidate every change because
		// they might be applied on the current view
		ellipsize = null
		// Redraws and re-lays out, because fading strength and line cutting depend on the new
		// flag.
		invalidate()
		requestLayout()
	}
	
	/**
	 * Reduces the current height by one pixel once the fading text has been computed.
	 *
	 * @param h the new text height in pixels
	 */
	override fun setHeight(h: Int) {
		
		// check if the fading effect a that has been set on this view
		if (bottomFadingEdgeEnabled && fadeTextComputed) {
			
			// compensate the exact pixel for the fading edge
			// this is very crucial in order to view and identify the fading edge design
			super.setHeight(this.height - 1)
		}
		else super.setHeight(h)
	}
	
	/**
	 * Resets the computed fading text when a new text is set.
	 *
	 * @param text new text to be set for this view
	 * @param type indicates if the text will be [TextView.BufferType.SPANNABLE]
	 */
	override fun setText(text: CharSequence?, type: BufferType) {
		
		// Both branches call super. While fading is enabled, the next draw recomputes the cut text
		// from the new content.
		if (!bottomFadingEdgeEnabled) {
			
			// we can set the text normally
			super.setText(text, type)
		}
		else {
			
			// reset setting the new text
			fadeTextComputed = false
			
			// since we provided some text, we can easily assume
			// that the super method was called to fill the layout
			super.setText(text, type)
		}
	}
	
	/**
	 * The argument is ignored. Vertical fading always follows bottomFadingEdgeEnabled, which reads
	 * false during superclass construction.
	 */
	override fun setVerticalFadingEdgeEnabled(verticalFadingEdgeEnabled: Boolean) {
		super.setVerticalFadingEdgeEnabled(bottomFadingEdgeEnabled)
	}
	
	/**
	 * When the attribute is absent or attrs is null, fading stays disabled (default false).
	 */
	init {
		
		// obtain XML attributes to adjust this view's appearance
		val typedAttrs = context.theme.obtainStyledAttributes(
			attrs,
			R.styleable.FadingEdgeTextView,
			0,
			0
		)
		
		// The try expression yields the attribute value. The finally block recycles without
		// changing that value.
		bottomFadingEdgeEnabled = try {
			
			// get bottom fading edge attribute from XMl (declared in values attrs)
			typedAttrs.getBoolean(
				R.styleable.FadingEdgeTextView_bottomFadingEdge,
				false
			)
		}
		finally {
			
			// recycle needed in order to minimize any memory leaks
			typedAttrs.recycle()
		}
	}
	
}
