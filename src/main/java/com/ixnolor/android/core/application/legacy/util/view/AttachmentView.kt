package com.ixnolor.android.core.application.legacy.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.AttachmentViewBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import logging.Logger
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import io.reactivex.rxjava3.core.Observable

/**
 * Custom view for displaying an attachment.
 */
class AttachmentView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), KoinComponent
{
	
	// DEFAULT_FLAGS is passed as both the default style attribute and the default style resource.
	// At 0, only the XML attributes and the theme supply values.
	companion object {
		
		// default style attribute and style resource used when reading attributes
		private val DEFAULT_FLAGS = 0
	
	}
	
	// Assigned in init once the layout is inflated. The name setter and setRemoveButtonVisibility
	// read it, so neither may run before then.
	private val binding: AttachmentViewBinding
	
	// get a logger instance
	private val log by inject<Logger>()
	
	// Taps on the container and on the remove button go to separate emitters, so callers can
	// subscribe to each one independently. Both carry only Unit, meaning "it happened".
	private val clickSubject = PublishSubject.create<Unit>()
	private val removeSubject = PublishSubject.create<Unit>()
	
	/**
	 * Get / set attachment name.
	 */
	var name: String
		get() = binding.attachmentNameTextView.text.toString()
		set(newText) {
			
			// validate text
			if (newText.isEmpty()) return
			
			// get first index of non whitespace character
			var firstIndex = 0
			// This loop trims both ends. Any char <= ' ' (space and control characters) counts as
			// whitespace. Example: "  a.pdf\n" gives firstIndex 2 and lastIndex 6, so the shown
			// text is "a.pdf ". An all-whitespace name ends with firstIndex past lastIndex and
			// shows a single space. An empty name returns early and keeps the previous text.
			var startFound = false
			
			// get last index of non whitespace character
			var lastIndex = newText.length - 1
			// The end is searched only after the start is found. The search stops at the latest at
			// firstIndex, because that char is known to be non-whitespace.
			var endFound = false
			
			// iterate text until start and end are found
			while (firstIndex <= lastIndex) {
				
				// get the current element of text (based on the index)
				val firstChar = newText[if (!startFound) firstIndex else lastIndex]
				
				// check if current character is whitespace
				val whitespaceIndicator = firstChar <= ' '
				
				// check if index has not yet been found
				if (!startFound) {
					
					// check if current character is whitespace
					if (!whitespaceIndicator) {
						
						// else first non whitespace character found
						startFound = true
					}
					else {
						
						// else increase the first index
						firstIndex++
					}
				}
				
				// else if index has not yet been found
				else if (!endFound) {
					
					// check if current character is whitespace
					if (!whitespaceIndicator) {
						
						// else last non whitespace character found
						endFound = true
					}
					else {
						
						// else decrease the last index
						lastIndex--
					}
				}
				
				// else indexes have been set, break at once
				else break
			}
			
			// build the text to append
			// e.g. to separate the icon and text
			val finalText = "${newText.subSequence(firstIndex, lastIndex + 1)} "
			
			// now set the trimmed text
			binding.attachmentNameTextView.text = finalText
			binding.attachmentNameTextView.requestLayout()
			binding.attachmentNameTextView.invalidate()
		}
	
	/**
	 * Emits an event when the attachment is clicked.
	 * @return an observable of click events
	 */
	fun getClickObservable(): Observable<Unit> = clickSubject
		.share()
		.subscribeOn(AndroidSchedulers.mainThread())
	
	/**
	 * Emits an event when the remove button is clicked.
	 * @return an observable of remove button clicks
	 */
	fun getRemoveButtonObservable(): Observable<Unit> = removeSubject
		.share()
		.subscribeOn(AndroidSchedulers.mainThread())
	
	/**
	 * Wrapper for {android.View#setOnClickListener(View.OnClickListener)}.
	 * This method does NOT get executed when {listener} is null.
	 *
	 * @param listener Callback to be executed; ignored when null.
	 */
	override fun setOnClickListener(listener: View.OnClickListener?) {
		
		// validate listener
		if (listener == null) return
		
		// since the listener is not null, set the click
		// to propagate on the main view
		super.setOnClickListener(listener)
	}
	
	// The layout is inflated with attachToRoot false and then added, so its root becomes the
	// single child of this LinearLayout. This must come first, because binding needs the inflated
	// views.
	init {
		
		// inflate view
		val view = LayoutInflater
			.from(context)
			.inflate(R.layout.attachment_view, this, false)
		
		// tie the view onto this container
		addView(view)
		
		// bind the inflated layout (throws when a required view is missing)
		binding = AttachmentViewBinding.bind(view)
		
		// Binding failures above still throw. Failures from here on (listener wiring, attribute
		// reading) are logged, and the whole view is hidden instead.
		try {
			
			// set listener that calls the click handler
			binding.attachmentContainer.setOnClickListener { clickSubject.onNext(Unit) }
			
			// set listener that calls the removal handler
			binding.attachmentRemoveButton.setOnClickListener { removeSubject.onNext(Unit) }
			
			// check if attribute set exists
			if (attrs != null) {
				
				// obtain XML attributes to adjust this view's appearance
				val typedAttrs = context.theme.obtainStyledAttributes(
					attrs,
					R.styleable.AttachmentView,
					DEFAULT_FLAGS,
					DEFAULT_FLAGS
				)
				
				// The finally block recycles the typed array even if applying the visibility
				// throws. Values other than VISIBLE or GONE (for example INVISIBLE) are ignored
				// and the layout's own visibility stays.
				try {
					
					// obtain attribute to apply to button remove
					val removeButtonVisibility = typedAttrs.getInteger(
						R.styleable.AttachmentView_attachment_remove_button,
						View.VISIBLE
					)
					
					// set visibility for this view
					setRemoveButtonVisibility(removeButtonVisibility)
				}
				
				finally {
					
					// recycle
					typedAttrs.recycle()
				}
			}
			else {
				
				// else hide the remove button
				setRemoveButtonVisibility(View.GONE)
			}
		}
		// catch exception if anything goes wrong
		catch (e: Exception) {
			
			// log error
			log.error(e, "Could not initialize AttachmentView")
			
			// A half-initialized attachment is hidden rather than shown without its listeners.
			visibility = View.GONE
		}
	}
	
	/**
	 * Set whether the remove button exists or not.
	 * @param visibility can be [View.VISIBLE], [View.GONE]
	 */
	private fun setRemoveButtonVisibility(visibility: Int) {
		
		// check parameter based on visibility value
		if (visibility != View.GONE && visibility != View.VISIBLE) return
		
		// now set visibility
		binding.attachmentRemoveButton.visibility = visibility
	}
}
