/*
 * Builds a full-size placeholder view with an optional image, label and retry button, all inflated
 * from a binding. Setting imageResId, labelText or buttonTitle calls the matching update method.
 * That method fills the widget and sets its visibility through showImage, showText or showButton,
 * and a null value hides the widget. The Factory create method sets these values on a new view,
 * applies a text style and adds the view to the container. The button's click listener reads
 * buttonAction at click time, so the action can be replaced after creation.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixnolor.android.application.databinding.EmptyOrErrorViewBinding
import androidx.core.content.res.ResourcesCompat
import com.ixnolor.android.application.R
import androidx.core.content.ContextCompat

class ErrorStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object Factory {
        /**
         * Creates and attaches the view in one step: the view is added to the container here, so
         * callers should not add it again. Any style other than REGULAR or LARGE, DEFAULT
         * included, leaves the inflated title style unchanged.
         */
        fun create(
            container: ViewGroup,
            @DrawableRes imageResId: Int? = null,
            animation: Animation? = null,
            labelText: String? = null,
            buttonTitle: String? = null,
            buttonAction: (() -> Unit)? = null,
            style: TextTheme = TextTheme.DEFAULT,
        ): ErrorStateView {

            return ErrorStateView(container.context).also { view ->
                view.imageResId = imageResId
                view.labelText = labelText
                view.buttonTitle = buttonTitle
                view.buttonAction = buttonAction
                // The view starts fully transparent, and alpha is not raised anywhere in this
                // method.
                view.alpha = 0f
                view.animation = animation

                when (style) {
                    TextTheme.REGULAR -> {
                        view.binding.errorTitle.apply {
                            val font = ResourcesCompat
                                .getFont(context, R.font.arimo_regular)
                            typeface = font
                            setTextColor(ContextCompat.getColor(context, R.color.text_color_dark))
                        }
                    }
                    TextTheme.LARGE -> {
                        view.binding.errorTitle.apply {
                            // The size is read as whole pixels from the dimension resource and
                            // applied in px units, so the text size setter does no further
                            // scaling.
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.font_size_large).toFloat())
                            setTextColor(ContextCompat.getColor(context, R.color.text_color_dark))
                        }
                        view.binding.buttonRetry.apply {
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.font_size_large).toFloat())

                            // Only the left and right padding change; top and bottom keep the
                            // button's current values.
                            val horizontalPadding = resources.getDimension(R.dimen.horizontal_padding).toInt()
                            setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
                        }
                    }
                    else -> {}
                }

                // MATCH_PARENT in both directions makes the placeholder cover the whole container.
                container.addView(
                    view,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
        }
    }

    @DrawableRes
    var imageResId: Int? = null
        set(value) {
            field = value
            updateImage()
        }

    /**
     * Starts as an empty string rather than null, so before any assignment the label is visible
     * with empty text.
     */
    var labelText: String? = ""
        set(value) {
            field = value
            updateLabel()
        }

    var buttonTitle: String? = null
        set(value) {
            field = value
            updateButton()
        }

    /**
     * No update is tied to this property; the click listener set in init reads it on each click,
     * and a null value makes the click do nothing.
     */
    var buttonAction: (() -> Unit)? = null

    var showImage: Boolean = true
        set(value) {
            field = value
            imageView.visibility = if (field) View.VISIBLE else View.GONE
        }

    var showText: Boolean = true
        set(value) {
            field = value
            textView.visibility = if (field) View.VISIBLE else View.GONE
        }

    var showButton: Boolean = false
        set(value) {
            field = value
            retryButton.visibility = if (field) View.VISIBLE else View.GONE
        }

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * ConstraintLayout. It is declared before the init block, so it is ready when init calls the
     * update methods.
     */
    private val binding: EmptyOrErrorViewBinding =
        EmptyOrErrorViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * These getters read from the binding, so every lookup returns the same inflated children.
     */
    private val imageView: ImageView
        get() = binding.image

    private val textView: TextView
        get() = binding.errorTitle

    private val retryButton: Button
        get() = binding.buttonRetry

    /**
     * Runs each update once so that visibility matches the starting values: the image is hidden,
     * the empty label is shown and the button is hidden.
     */
    init {
        updateImage()
        showImage = true
        showImage = false
        updateLabel()
        updateButton()

        retryButton.setOnClickListener {
            buttonAction?.invoke()
        }
    }

    /**
     * A non-null id shows the image and loads it. Null clears the drawable as well as hiding the
     * view, so no earlier image is left behind.
     */
    fun updateImage() {
        val image = imageResId
        if (image != null) {
            showImage = true
            imageView.setImageResource(image)
        } else {
            imageView.setImageDrawable(null)
            showImage = false
        }
    }

    /**
     * Null hides the label and clears its text; any non-null string, even an empty one, is shown.
     */
    fun updateLabel() {
        val label = labelText
        if (label != null) {
            showText = true
            textView.text = label
        } else {
            showText = false
            textView.text = ""
        }
    }

    /**
     * A null title hides the retry button and clears its text; any non-null title, even an empty
     * one, shows the button.
     */
    fun updateButton() {
        val title = buttonTitle
        if (title == null) {
            showButton = false
            retryButton.text = ""
        } else {
            showButton = true
            retryButton.text = title
        }
    }
}
