package com.ixnolor.android.core.application.legacy.util.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.ReusableContentEmptyOrErrorBinding as ContentEmptyOrErrorViewBinding
import com.jakewharton.rxbinding4.view.clicks as observable
import logging.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import io.reactivex.rxjava3.core.Observable

/**
 * Custom-view for displaying an informational view.
 * This can be used for list that are empty or views that display error message.
 */
class ContentEmptyOrErrorView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0, 0), KoinComponent {
	
	/**
	 * Assigned in init after inflation. Every setter here dereferences it.
	 */
	private val binding: ContentEmptyOrErrorViewBinding
	
	// get a reference to the logger singleton instance
	private val log by inject<Logger>()
	
	/**
	 * Set header visibility.
	 * @param visibility view's visibility flag
	 */
	private fun setHeaderVisibility(visibility: Int) {

		// apply visibility on the header
		binding.textViewInfoHeader.visibility = visibility
	}
	
	/**
	 * Set vertical image bias percent.
	 * @param bias a floating point value from 0.0F to 1.0F
	 */
	private fun setVerticalBias(bias: Float) {

		// check parameter size
		if (bias < 0.0F || bias > 1.0F) return

		// initialize a layout params object (because we need to get the current
		// layout params and provide the new percent for the image view)
		val params = binding.imageViewInfoImage.layoutParams as ConstraintLayout.LayoutParams

		// set bias
		params.verticalBias = bias
		// Reassigning the params object is what makes the new bias get laid out. Mutating the
		// object in place alone does not trigger a layout pass.
		binding.imageViewInfoImage.layoutParams = params

		// redraw upon change
		binding.imageViewInfoImage.invalidate()
	}

	/**
	 * Lazily creates the retry button's click observable.
	 */
	private val retryObservableLazy = lazy {

		// Built on the first read of retryObservable. Later reads return the same instance.
		binding.buttonInfoRetry.observable()
	}

	/**
	 * Exposed observable for notifying whoever was assigned to the retry button.
	 * @return the retry button's click events
	 */
	val retryObservable: Observable<Unit> by retryObservableLazy

	/**
	 * Wrapper for [Drawable].
	 * @param drawable this will be displayed on the middle of the view
	 */
	fun setImage(drawable: Drawable?) {

		// set drawable on the image view
		binding.imageViewInfoImage.setImageDrawable(drawable)
		// The image view is made visible on every call, even when the drawable is null.
		binding.imageViewInfoImage.visibility = View.VISIBLE
	}

	/**
	 * Wrapper for [Int].
	 * @param resId an internal resource id
	 */
	fun setImage(@DrawableRes resId: Int) {

		// create drawable to be used by the image view
		val drawable = ContextCompat.getDrawable(context, resId)

		// call wrapper
		setImage(drawable)
	}

	/**
	 * Clicks go to the retry button, not to the whole view. A null listener also hides the button,
	 * and a non-null listener shows it.
	 */
	override fun setOnClickListener(listener: OnClickListener?) {

		// dispatch listener to this view's retry button
		binding.buttonInfoRetry.setOnClickListener(listener)

		// show / hide button based on listener
		binding.buttonInfoRetry.visibility = if (listener == null) View.GONE else View.VISIBLE
	}

	/**
	 * Wrapper for {String}.
	 * @param message the message to display in the middle of the view
	 */
	fun setText(message: String?) {
		
		// A null or empty message leaves the current text unchanged.
		if (message != null && message.isNotEmpty())
			binding.textViewInfoMessage.text = message
	}

	/**
	 * Wrapper for [Int].
	 * @param resId an internal resource id that will be
	 * translated by the Android OS
	 */
	fun setText(@StringRes resId: Int) {

		// set the text resource on the message view
		binding.textViewInfoMessage.setText(resId)
	}

	/**
	 * Get attributes from the [attrs] argument in this
	 * view's model constructor and apply the required changes.
	 *
	 * @param context the context needed to work with the
	 * [com.ixnolor.android.application.R.styleable.InformationalView] attributes
	 *
	 * @param attrs the attribute set used in this view's constructor
	 */
	fun applyAttributes(context: Context, attrs: AttributeSet) {

		// obtain XML attributes to adjust this view's appearance
		val typedAttrs = context.theme.obtainStyledAttributes(
			attrs,
			R.styleable.InformationalView,
			0,
			0
		)

		// The finally block recycles the typed array even if applying one of the attributes
		// throws.
		try {

			// obtain attribute to apply to image view
			val drawable = typedAttrs.getDrawable(R.styleable.InformationalView_informational_image)

			// set attribute on this view's image
			setImage(drawable)

			// obtain text to display on this view
			// which will display an informational message
			val informativeText =
				typedAttrs.getString(R.styleable.InformationalView_informational_text)

			// set text on this view
			setText(informativeText)

			// The raw integer is applied directly as a visibility flag, with GONE when the
			// attribute is absent. The vertical bias defaults to 0.05, and values outside 0..1 are
			// ignored by setVerticalBias.
			val retryButtonVisibility = typedAttrs.getInt(
				R.styleable.InformationalView_informational_retry_visibility,
				View.GONE
			)

			// set retry button visibility for this view
			binding.buttonInfoRetry.visibility = retryButtonVisibility

			// get image vertical bias percent attribute
			val imageVerticalBias = typedAttrs.getFloat(
				R.styleable.InformationalView_informational_bias_vertical,
				0.05F
			)

			// set vertical bias value
			setVerticalBias(imageVerticalBias)

			// get header visibility attribute
			val headerVisibility = typedAttrs.getInt(
				R.styleable.InformationalView_informational_header_visibility,
				View.GONE
			)

			// set header visibility
			setHeaderVisibility(headerVisibility)
		}
		// TIP: since this IS the finally block, wether an exception is thrown or not,
		// the following part will be called before this method completes
		finally {

			// make sure attributes are recycled since they might have
			// allocated memory images and some other heavy objects
			typedAttrs.recycle()
		}
	}

	/**
	 * Attributes are applied only when an AttributeSet is given. Without one, the inflated
	 * layout's defaults stay.
	 */
	init {

		// inflate view
		val view = LayoutInflater
			.from(context)
			.inflate(R.layout.reusable_content_empty_or_error, this, false)

		// tie the view onto this container
		addView(view)

		// bind the inflated layout (throws when a required view is missing)
		binding = ContentEmptyOrErrorViewBinding.bind(view)

		// check if attribute set exists
		if (attrs != null) {

			// A failure while applying attributes is logged and the whole view is hidden, rather
			// than failing construction.
			try {

				// call on the apply attributes method
				applyAttributes(context, attrs)
			}

			// catch exception if anything goes wrong
			catch (e: Exception) {

				// log error
				log.error(e, "Could not initialize InformationalView")

				visibility = View.GONE
			}
		}
	}
}
