package com.ixnolor.android.core.application.legacy.util.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.ixnolor.android.application.R

/**
 * Custom-view for applying radius out of a view. This is an
 * ideal implementation feature in order to create borders out of a view.
 */
class InverseRadiusView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
	
	/**
	 * This is a dimension resource id, not a pixel value. It is resolved with getDimension.
	 */
	companion object {
		
		val DEFAULT_RADIUS = R.dimen.inverse_radius_default
		
	}
	
	/**
	 * Reused on every draw to avoid allocating a Path per frame. It is reset before each use.
	 */
	private val path = Path()
	
	/**
	 * Set the background color that will be applied as a radius for this view.
	 * This can normally work in a view with white and transparent background.
	 *
	 * @param backgroundColor the background color of the parent view
	 */
	var inverseColor: Int = 0
		set(value) {
			
			// Only the masked corners depend on this color, so a redraw is enough to show it.
			field = value
			
			invalidate()
			requestLayout()
		}
	
	/**
	 * Set this view's radius.
	 * @param radius in pixels
	 */
	var inverseRadius: Float = 0F
		set(value) {
			
			// Both radii of the rounded rect use this value. 0 leaves nothing outside the rect, so
			// no corners are painted.
			field = value
			
			invalidate()
			requestLayout()
		}
	
	/**
	 * The rounded rect covers the whole view. With an inverse fill type the clip becomes the area
	 * outside it, meaning the four corners. Painting inverseColor there masks whatever lies
	 * beneath, so it looks rounded against a parent of that color.
	 */
	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		
		// reset path on draw redraw
		path.reset()
		
		// create radius around
		path.addRoundRect(
			// start from left X
			0F,
			// set top Y
			0F,
			// set right X
			width.toFloat(),
			// set bottom Y
			height.toFloat(),
			// set this view's radius
			inverseRadius,
			inverseRadius,
			// set draw orientation
			Path.Direction.CW
		)
		
		// invert filling mode
		path.fillType = Path.FillType.INVERSE_EVEN_ODD
		
		// set canvas clipping (where we applied the radius)
		canvas.clipPath(path)
		
		// set background color
		canvas.drawColor(inverseColor)
	}
	
	/**
	 * The defaults differ by path: with attrs the fallback color is android.R.color.white, without
	 * attrs it is R.color.white. Both paths go through the setters and so trigger invalidate.
	 */
	init {
		
		if (attrs != null) {
			
			// obtain XML attributes to adjust this view's appearance
			val typedAttrs = context.theme.obtainStyledAttributes(
				attrs,
				R.styleable.InverseRadiusView,
				0,
				0
			)
			
			// The finally block recycles the typed array even if reading a color or dimension
			// throws.
			try {
				
				// define default color value
				val defaultColor = ContextCompat.getColor(context, android.R.color.white)
				
				// get color
				inverseColor = typedAttrs.getColor(
					R.styleable.InverseRadiusView_inverse_color,
					defaultColor
				)
				
				// define default inverse radius
				val defaultRadius = context.resources.getDimension(DEFAULT_RADIUS)
				
				// get radius
				inverseRadius = typedAttrs.getDimension(
					R.styleable.InverseRadiusView_inverse_radius,
					defaultRadius
				)
			}
			finally {
				
				// make sure attributes are recycled since they might have
				// allocated memory images and some other heavy objects
				typedAttrs.recycle()
			}
		}
		else {
			
			// else initialize default values
			
			// initialize color
			inverseColor = ContextCompat.getColor(context, R.color.white)
			
			// initialize inverse radius
			inverseRadius = context.resources.getDimension(R.dimen.inverse_radius_default)
		}
	}
	
}
