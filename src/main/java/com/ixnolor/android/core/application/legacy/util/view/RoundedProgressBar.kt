package com.ixnolor.android.core.application.legacy.util.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.ProgressBarRoundedBinding as RoundedProgressBarBinding
import extensions.isRtl

/**
 * A background view, a progress view shifted horizontally by the fill amount, and an
 * InverseRadiusView mask on top that rounds the corners.
 */
class RoundedProgressBar(context: Context, attrs: AttributeSet?) :
	RelativeLayout(context, attrs, 0)
{
	
	/**
	 * All values here are resource ids, resolved through the context when used.
	 */
	companion object {
		
		val ANIMATION_DURATION_RES = R.integer.default_progress_bar_animation_duration
		
		val BACKGROUND_COLOR_RES = R.color.gray_light
		val PROGRESS_COLOR_RES = R.color.accent
		
		val RADIUS_RES = R.dimen.rounded_progress_bar_radius
		
		val MASK_COLOR_RES = R.color.rounded_progress_bar_mask_color
		
	}
	
	/**
	 * Changed only through setProgress, which enforces 0..maxProgress.
	 */
	var progress: Int = 0
		private set
	/**
	 * Negative values throw and 0 is accepted. Lowering it does not re-check the current progress.
	 */
	var maxProgress: Int = 0
		set(value) {
			
			// validate value
			if (value < 0)
				throw IllegalArgumentException(
					"Max progress should be greater than 0"
				)
			
			field = value
			
			invalidate()
			requestLayout()
		}
	
	/**
	 * Set this view's background color indicating it's empty space.
	 *
	 * @param color the color that will be applied as this view's background color
	 */
	var progressBackgroundColor: Int = 0
		set(@ColorInt value) {
			
			field = value
			
			// apply new background color
			binding.viewBackground.setBackgroundColor(value)
		}
	
	/**
	 * Expose view's radius.
	 * @param value view's radius to be applied
	 */
	var radius: Float = 0F
		set(value) {
			
			field = value
			
			// dispatch change and let the binding do the work
			binding.viewInverseRadius.inverseRadius = value
		}
	
	/**
	 * Set the mask color as it is applied by
	 * a [InverseRadiusView].
	 *
	 * @param value the color to apply
	 */
	var maskColor: Int = 0
		set(value) {
			
			field = value
			
			// dispatch change and let the binding do the work
			binding.viewInverseRadius.inverseColor = value
		}
	
	/**
	 * Kept so a running animation can be cancelled on detach.
	 */
	private var animator: ObjectAnimator? = null
	/**
	 * Set by setProgress and consumed by the next dispatchDraw, which starts at most one animation
	 * per request.
	 */
	private var pendingAnimation: Boolean = false
	
	/**
	 * Assigned in init, which runs after all property initializers. The setters of
	 * progressBackgroundColor, radius and maskColor dereference it, so they may only be called
	 * from init onward.
	 */
	private val binding: RoundedProgressBarBinding
	
	/**
	 * Get layout direction in order to provide a sign (and direction) indicator value.
	 * Returns 1 on LTR and -1 on RTL.
	 *
	 * @return the sign depending on the layout direction
	 */
	fun getLayoutDirectionSign() =
		
		// check if this view is aligned right to left
		if (isRtl()) -1F else 1F
	
	/**
	 * Set this progress to a specific value.
	 *
	 * @param newProgress The progress, between 0 and [maxProgress].
	 * @param animate whether or not to animate the progress.
	 */
	fun setProgress(newProgress: Int, animate: Boolean) {
		
		// check if parameter is out of the range of the values
		if (newProgress < 0 || newProgress > maxProgress)
			throw IllegalArgumentException(
				"Progress should be greater than 0 and less or equal with max progress"
			)
		
		// apply new progress value
		progress = newProgress
		
		pendingAnimation = animate
		
		// invalidate view since the change must be shown
		invalidate()
		
		// request view layout
		requestLayout()
	}
	
	/**
	 * Blend start and end colors based on the current progress
	 * and apply the result as the progress color.
	 *
	 * @param startColor the color used at the start of the progress
	 * @param endColor the color used at the end of the progress
	 */
	fun blendProgressColor(@ColorInt startColor: Int, @ColorInt endColor: Int) {
		
		// find what percent is this progress from the whole animation
		val colorPercentSoFar = progress.toFloat() / 100F
		
		// The ratio divides by a fixed 100, not by maxProgress. Example: progress 25 gives a color
		// 25% of the way from startColor to endColor.
		val blendedColor = ColorUtils.blendARGB(
			startColor,
			endColor,
			colorPercentSoFar
		)
		
		// dispatch it on setProgressColor so the color can be updated
		setProgressColor(blendedColor)
	}
	
	/**
	 * SRC_IN tints the existing drawable and keeps its shape. Without a background, an accent fill
	 * is set instead and progressColor is not used.
	 */
	private fun setProgressColor(@ColorInt progressColor: Int) {
		
		val background = binding.viewProgress.background
		
		// check if the provided drawable is not null
		if (background != null) {
			
			// tint the progress background
			background.setColorFilter(
				progressColor,
				PorterDuff.Mode.SRC_IN
			)
		}
		else {
			
			// else set default background in case of missing background
			binding.viewProgress.setBackgroundColor(
				ContextCompat.getColor(context, PROGRESS_COLOR_RES)
			)
		}
	}
	
	/**
	 * percent is the filled width in pixels. Example: width 200, progress 30, max 100 give percent
	 * 60 and translateX 140, so shifting the progress view by -140 leaves 60px visible.
	 * getLayoutDirectionSign flips the shift for RTL.
	 */
	override fun dispatchDraw(canvas: Canvas) {
		super.dispatchDraw(canvas)
		
		// find the nth value from the given the max progress
		val percent = if (maxProgress == 0) 0F else (width * progress).toFloat() / maxProgress
		val translateX = width - percent
		
		// check if operation must be animated
		if(pendingAnimation) {
			
			// The animation always starts from fully empty (-width) and runs to the target offset,
			// whatever the previous progress was.
			this.animator?.cancel()
			val animator =
				ObjectAnimator.ofFloat(
					binding.viewProgress,
					"translationX",
					getLayoutDirectionSign() * -width.toFloat(),
					getLayoutDirectionSign() * -translateX
				)
			
			this.animator = animator
			
			// set interpolator decelerating toward the end
			this.animator?.interpolator = AnimationUtils.loadInterpolator(
				context,
				android.R.interpolator.decelerate_quad
			)
			
			// set duration for this animation
			this.animator?.duration = resources.getInteger(ANIMATION_DURATION_RES).toLong()
			
			// start animation
			this.animator?.start()
			
			// Cleared so the redraws caused by the animation do not start it again.
			pendingAnimation = false
		}
		// else progress is set directly
		else {
			
			// set translation from the left
			binding.viewProgress.translationX = getLayoutDirectionSign() * -translateX
		}
	}
	
	/**
	 * Cancelling stops the animator from updating a view that is no longer attached.
	 */
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		
		// check if an animation has started
		if (animator != null) {
			
			// clean animation resources
			animator!!.cancel()
			animator = null
		}
	}
	
	init {
		
		// inflate view
		val view = LayoutInflater
			.from(context)
			.inflate(R.layout.progress_bar_rounded, this, false)
		
		// tie the view onto this container
		addView(view)
		
		// bind the inflated layout (throws when a required view is missing)
		binding = RoundedProgressBarBinding.bind(view)
		
		// check attributes
		if (attrs != null) {
			
			// obtain XML attributes to adjust this view's appearance
			val typedAttrs = context.theme.obtainStyledAttributes(
				attrs,
				R.styleable.RoundedProgressBar,
				0,
				0
			)
			
			// maxProgress must be set before setProgress. setProgress checks against maxProgress,
			// which starts at 0, so any positive progress would throw first.
			try {
				
				// obtain max progress and assign it
				maxProgress = typedAttrs.getInt(
					R.styleable.RoundedProgressBar_max_progress,
					100
				)
				
				// get progress and assign it
				val percent = typedAttrs.getInt(
					R.styleable.RoundedProgressBar_progress,
					0
				)
				// Not animated, because the view has no size yet during construction.
				setProgress(percent, false)
				
				// get progress background default color
				val backgroundColor = ContextCompat.getColor(context, BACKGROUND_COLOR_RES)
				
				progressBackgroundColor = typedAttrs.getColor(
					R.styleable.RoundedProgressBar_background_color,
					backgroundColor
				)
				
				// get progress default color
				val progressColor = ContextCompat.getColor(context, PROGRESS_COLOR_RES)
				
				// get progress color and assign it
				val newProgressColor = typedAttrs.getColor(
					R.styleable.RoundedProgressBar_progress_color,
					progressColor
				)
				setProgressColor(newProgressColor)
				
				// obtain default radius
				val defaultRadius = context.resources.getDimension(RADIUS_RES)
				
				// get radius and register it
				radius = typedAttrs.getDimension(
					R.styleable.RoundedProgressBar_radius,
					defaultRadius
				)
				
				// assign a color for the masking layer
				maskColor = ContextCompat.getColor(context, MASK_COLOR_RES)
			}
			finally {
				
				// Recycled even when an invalid max progress or progress throws
				// IllegalArgumentException. That exception is not caught here and fails
				// construction.
				typedAttrs.recycle()
			}
		}
		else {
			
			// initialize with the default values
			
			// set this view's max progress
			maxProgress = 100
			
			// set this view's progress
			setProgress(0, false)
			
			// apply progress color
			setProgressColor(ContextCompat.getColor(context, PROGRESS_COLOR_RES))
			
			// assign background color
			progressBackgroundColor = ContextCompat.getColor(context, BACKGROUND_COLOR_RES)
			
			// assign radius
			radius = context.resources.getDimension(R.dimen.rounded_progress_bar_radius)
			
			// assign mask color
			maskColor = ContextCompat.getColor(context, MASK_COLOR_RES)
		}
	}
	
}
