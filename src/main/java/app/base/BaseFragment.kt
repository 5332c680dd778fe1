package app.base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import app.data.repository.ClearableCache
import app.rx.state.SharedObservable
import app.rx.state.toState
import app.util2.AppUtils
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.ui.MainActivity
import io.reactivex.rxjava3.core.Observable
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import navigation.CacheManager
import org.koin.android.ext.android.inject

/**
 * The base of the app's screens: shows the given layout, keeps the screen's Rx subscriptions and
 * closes the screen through the navigator on back.
 */
open class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    val navigator: CacheManager by inject()

    /** Subscriptions of the current view; disposed when the view is destroyed. */
    val disposables = CompositeDisposable()

    private val destroyDisposables = CompositeDisposable()

    /** The device's stored data. */
    val realm: ClearableCache by inject()

    private var backVisible: Boolean? = null
    /** Run once when the fragment is created, to hand its arguments to its view model. */
    var initializer: (() -> Unit)? = null
    /** Shown inside another screen's view (a sheet) rather than as a screen of its own. */
    var isNested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initializer?.invoke()
        initializer = null
    }

    /** The navigator's key for this screen; null when the navigator did not open it. */
    val cacheKey: String?
        get() = arguments?.getString(CacheManager.ARG_CACHE_KEY)

    /** Called by MainActivity on back; by default handleBackPress. */
    open fun onBackPressed(): Boolean = handleBackPress()

    /** Prepares a list of this screen: fixed size, with the given item animator (null for none). */
    fun setupRecyclerView(recyclerView: RecyclerView, itemAnimator: RecyclerView.ItemAnimator?) {
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = itemAnimator
    }

    /** Closes this screen and reports the press as handled. */
    open fun handleBackPress(): Boolean {
        navigator.back()
        return true
    }

    /** Keeps the subscription until this fragment is destroyed. */
    fun Disposable.disposedOnDestroy() {
        destroyDisposables.add(this)
    }

    /** Whether the screen's toolbar (R.id.toolbar in its layout) shows. */
    open fun getToolbarEnabled(): Boolean = true

    /** Shows or hides the screen's back button (R.id.button_back in its layout). */
    fun setBackVisible(visibility: Boolean) {
        backVisible = visibility
        view?.findViewById<View>(R.id.button_back)?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /** In guest mode (no user signed in) the main tabs' bar is hidden. */
    fun setGuestMode(guest: Boolean) {
        (activity as? MainActivity)?.setUiElementVisible(MainActivity.UI_BOTTOM_NAVIGATION, !guest)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!getToolbarEnabled()) view.findViewById<View>(R.id.toolbar)?.visibility = View.GONE
        backVisible?.let { setBackVisible(it) }
    }

    /** Shows html as the text's formatted content. */
    fun TextView.setHtmlText(html: String) {
        text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    fun <T> SharedObservable<*, T>.subscribeWithNext(onNext: (T) -> Unit): Disposable = subscribe(onNext)

    /** Each element of this stream paired by combiner with the latest element of other. */
    fun <T, U, R> Observable<T>.combineWith(other: SharedObservable<AppUtils, U>, combiner: (T, U) -> R): SharedObservable<AppUtils, R> =
        toState().withLatestFrom(other, combiner)

    /** Hides the soft keyboard of this screen's window. */
    fun hideKeyboard() {
        view?.let { (it.context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0) }
    }

    /** Pads view by the system bar insets; its bottom by the keyboard's too, unless bottomView takes them. */
    fun applyInsets(view: View, bottomView: View?) {
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars() or androidx.core.view.WindowInsetsCompat.Type.ime())
            v.setPadding(bars.left, bars.top, bars.right, if (bottomView == null) bars.bottom else 0)
            bottomView?.setPadding(0, 0, 0, bars.bottom)
            insets
        }
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        destroyDisposables.clear()
        super.onDestroy()
    }
}
