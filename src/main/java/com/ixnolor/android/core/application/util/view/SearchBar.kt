/*
 * Provides a search field with a search button, a clear button and a progress bar. Text changes
 * form a query stream, and search-button taps push onto a subject that re-reads that stream.
 * refreshTrigger merges the two, trims the text, drops repeats and debounces on an injected time
 * scheduler. Attach wires the click listeners and a single text watcher. The loading state shows
 * either the progress bar or the search button.
 */
package com.ixnolor.android.core.application.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.text.Editable
import app.rx.state.TextViewTextChangesObservable
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.SearchBarBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject
import ok.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.rx.state.SharedObservable
import app.rx.state.toState
import app.ui.SearchBarTextWatcher
import app.util2.AppUtils
import java.util.concurrent.TimeUnit

/**
 * Search bar with a clear button and a loading indicator
 */
class SearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
	FrameLayout(context, attrs, 0, 0), KoinComponent {
	private val schedulers: Schedulers by inject()

	private val binding: SearchBarBinding
	/**
	 * A PublishSubject only delivers to current subscribers, so taps made before refreshTrigger is
	 * subscribed are lost.
	 */
	private val searchSubject = PublishSubject.create<Unit>()
	/**
	 * It is kept so a re-attach removes the previous watcher instead of stacking another.
	 */
	private var searchBarTextWatcher: SearchBarTextWatcher? = null

	var hint: String? = null
		set(value) {
			field = value
			searchEditText.hint = value
		}

	init {
		// This must run before hint is assigned, because the hint setter reaches the EditText
		// through binding.
		binding = SearchBarBinding.inflate(LayoutInflater.from(context), this, true)

		val attributes =
			context.theme.obtainStyledAttributes(attrs, R.styleable.SearchBar, DEFAULT_VALUE, 0)

		// The finally block recycles the attributes even if reading them throws.
		try {
			hint = attributes.getString(R.styleable.SearchBar_hint)
		} finally {
			attributes.recycle()
		}
	}

	/**
	 * Private api
	 */
	private val searchEditText: EditText get() = binding.editSearch
	internal val searchButton: ImageView get() = binding.imageViewSearch
	private val searchActivityIndicator: ProgressBar get() = binding.searchLoadingBar
	internal val clearButton: ImageButton get() = binding.imageButtonClear
	/**
	 * Each access builds a new observable over the EditText, so every caller gets its own stream.
	 */
	private val queryDriver: SharedObservable<AppUtils, String>
		get() = TextViewTextChangesObservable(searchEditText).toState()

	/**
	 * concatMap maps each tap to the current query stream, keeping taps in order.
	 */
	private val searchTrigger: SharedObservable<AppUtils, String>
		get() = searchSubject.toState().concatMap { queryDriver }

	/**
	 * Public api
	 */
	var text: String?
		get() = searchEditText.text.toString()
		set(value) {
			// A null value passes null to setText.
			searchEditText.setText(value?.let { Editable.Factory.getInstance().newEditable(it) })
			// The caret moves to the end, for example 3 for "abc", or 0 for null.
			searchEditText.setSelection(value?.length ?: 0)
		}

	/**
	 * Example: "  cat " and "cat" both trim to "cat", so the second is dropped. Any text followed
	 * by newer text within 200 ms is never emitted. Each access builds a new chain.
	 */
	val refreshTrigger: SharedObservable<AppUtils, String>
		get() {
			return SharedObservable.combineOptional(
				queryDriver,
				searchTrigger
			)
				// The query is normalised by trimming surrounding whitespace.
				.map { it.trim() }
				.distinctUntilChanged()
				.debounce(200, TimeUnit.MILLISECONDS, schedulers.timeScheduler())
		}
	val editText: EditText
		get() {
			return binding.editSearch
		}

	/**
	 * Life Cycle
	 */
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()

		searchButton.setOnClickListener {
			// The search event is emitted first, then the soft keyboard is toggled and focus
			// flipped.
			searchSubject.onNext(Unit)
			context?.let { context ->
				val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
				imm.toggleSoftInputFromWindow(binding.editSearch.windowToken, InputMethodManager.SHOW_FORCED, 0)
			}

			if (binding.editSearch.isFocused) binding.editSearch.clearFocus()
			else binding.editSearch.requestFocus()
		}

		searchBarTextWatcher?.let { searchEditText.removeTextChangedListener(it) }
		val searchBarTextWatcher = SearchBarTextWatcher(this)
		this.searchBarTextWatcher = searchBarTextWatcher
		searchEditText.addTextChangedListener(searchBarTextWatcher)

		clearButton.setOnClickListener {
			// Clearing the Editable counts as a text change, so the query stream sees the empty
			// text.
			searchEditText.text.clear()
		}

		// The bar starts in the idle state, showing the search button.
		setLoading(false)
	}

	/**
	 * Loading
	 */
	fun setLoading(loading: Boolean) {
		searchActivityIndicator.visibility = if (loading) View.VISIBLE else View.GONE
		searchButton.visibility = if (loading) View.GONE else View.VISIBLE
	}

	fun bindLoading(loading: SharedObservable<AppUtils, Boolean>, disposable: CompositeDisposable) {
		// map is used for its side effect. The subscription joins the caller's
		// CompositeDisposable, so the caller controls when it ends.
		val subscribe = loading.map { setLoading(it) }.subscribe()
		AppUtils.addDisposable(subscribe, disposable)
	}

	/**
	 * Companions
	 */
	companion object {
		private const val DEFAULT_VALUE = 0
	}
}
