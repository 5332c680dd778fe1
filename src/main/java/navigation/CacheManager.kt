package navigation

import android.util.Log
import androidx.annotation.IdRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import java.util.UUID

/**
 * The app's navigator. The activity that hosts the screens (MainActivity) registers itself with
 * its container and a factory giving the fragment of each request. Opening a screen replaces the
 * container's fragment and pushes a back stack entry (the first screen is the root, with no
 * entry); back pops the top entry, or finishes the activity from the root.
 */
class CacheManager {

    /** How navigate treats the screens already open. */
    enum class Mode {
        /** The new screen goes on top of the others; back returns to them. */
        Push,

        /** The screens open so far are deleted and the new one becomes the root. */
        DeleteFrom,
    }

    private var activity: FragmentActivity? = null

    /** The activity showing the screens, while one is attached. */
    val hostActivity: FragmentActivity? get() = activity

    @IdRes
    private var containerId = 0
    private var screens: (NavigationRequest) -> Fragment? = { null }

    /** Registers the activity that shows the screens in its view containerId. */
    fun attach(activity: FragmentActivity, @IdRes containerId: Int, screens: (NavigationRequest) -> Fragment?) {
        this.activity = activity
        this.containerId = containerId
        this.screens = screens
        active = this
    }

    /** Forgets the activity when it is destroyed; a newer registered activity is kept. */
    fun detach(activity: FragmentActivity) {
        if (this.activity === activity) {
            this.activity = null
        }
    }

    /**
     * Opens the screen of the request. A key with no fragment registered yet opens nothing and is
     * logged.
     */
    @JvmOverloads
    fun navigate(request: NavigationRequest, mode: Mode = Mode.Push) {
        val activity = activity ?: return
        val fragment = screens(request)
        if (fragment == null) {
            Log.w(TAG, "No screen registered for ${request.key}")
            return
        }
        val fragmentManager = activity.supportFragmentManager
        val entry = "${request.key.name}:${UUID.randomUUID()}"
        fragment.arguments = (fragment.arguments ?: bundleOf()).apply { putString(ARG_CACHE_KEY, entry) }
        if (mode == Mode.DeleteFrom) {
            // Runs before the transaction below, which then replaces the old root.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        val isRoot = mode == Mode.DeleteFrom || fragmentManager.findFragmentById(containerId) == null
        fragmentManager.beginTransaction()
            .replace(containerId, fragment, entry)
            .apply { if (!isRoot) addToBackStack(entry) }
            .commit()
    }

    private val resultListeners = HashMap<String, (Any?) -> Unit>()

    /** Hands value to the listener of key (a screen's view model waiting for what another screen did). */
    fun <T> setResult(key: String, value: T) {
        resultListeners[key]?.invoke(value)
    }

    /** Listens for the results given under key; a newer listener replaces the older. */
    fun listen(key: String, listener: (Any?) -> Unit) {
        resultListeners[key] = listener
    }

    /** Closes the top screen; from the root screen, finishes the activity. */
    fun back() {
        val activity = activity ?: return
        val fragmentManager = activity.supportFragmentManager
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
        } else {
            activity.finish()
        }
    }

    /** Closes every screen above the root. */
    fun clear() {
        activity?.supportFragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Closes every screen, the root too, leaving the container empty as at launch. Runs once the
     * main thread's current work is done, so the screen that asked finishes handling it first.
     */
    fun logout() {
        val fragmentManager = activity?.supportFragmentManager ?: return
        android.os.Handler(android.os.Looper.getMainLooper()).post {
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        fragmentManager.findFragmentById(containerId)?.let {
            fragmentManager.beginTransaction().remove(it).commit()
        }
        }
    }

    /**
     * Closes the screen opened under cacheKey, with the screens above it; the root screen closes
     * as back does from it.
     */
    private fun close(cacheKey: String) {
        val activity = activity ?: return
        val fragmentManager = activity.supportFragmentManager
        val onBackStack = (0 until fragmentManager.backStackEntryCount)
            .any { fragmentManager.getBackStackEntryAt(it).name == cacheKey }
        if (onBackStack) {
            fragmentManager.popBackStack(cacheKey, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else if (fragmentManager.findFragmentByTag(cacheKey) != null) {
            activity.finish()
        }
    }

    companion object {
        private const val TAG = "CacheManager"

        /** The fragment argument holding the key of the back stack entry a screen was opened under. */
        const val ARG_CACHE_KEY = "navigation.cache_key"

        /** The navigator an activity registered with last. */
        private var active: CacheManager? = null

        /** Closes the screen opened under cacheKey (BaseFragment.cacheKey); a null key does nothing. */
        @JvmStatic
        fun invalidate(cacheKey: String?) {
            if (cacheKey != null) {
                active?.close(cacheKey)
            }
        }
    }
}
