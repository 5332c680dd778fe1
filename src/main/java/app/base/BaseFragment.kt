package app.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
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

    /** Run once when the fragment is created, to hand its arguments to its view model. */
    var initializer: (() -> Unit)? = null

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

    /** Closes this screen and reports the press as handled. */
    open fun handleBackPress(): Boolean {
        navigator.back()
        return true
    }

    /** Keeps the subscription until this fragment is destroyed. */
    fun Disposable.disposedOnDestroy() {
        destroyDisposables.add(this)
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
