/*
 * Restores the profile screen after a theme change once layout has run. It posts work to the main
 * thread that runs only if the fragment still exists. That work takes the saved state out of the
 * shared restore holder, expands the sheet and turns off update animations. It then restores the
 * scroll position and badge list state, clears the holder's pending flag and fades out the
 * activity's snapshot image.
 */
package app.profile

import actions.ProfileThemeEndAction
import android.os.Handler
import android.os.Looper
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.ixnolor.android.application.R
import com.ixnolor.android.core.application.ui.MainActivity
import java.lang.ref.WeakReference
import state.ProfileRestoreHolder
import helpers.AssignmentBottomSheet

class GlobalLayoutScrollListener(
  private val fragment: ProfileFragment,
  private val fragmentRef: WeakReference<ProfileFragment>,
) : ViewTreeObserver.OnGlobalLayoutListener {

  override fun onGlobalLayout() {
    // Posting defers the restore until the current layout pass ends. The weak reference skips a
    // fragment that is gone by then.
    Handler(Looper.getMainLooper()).post {
      fragmentRef.get()?.let { f ->
        val scrollState = ProfileRestoreHolder.instance.run {
          // A missing or wrong-typed entry yields null, and the scroll then falls back to 0. The
          // extras are cleared straight after the read, so a later pass finds nothing.
          val savedState = extras?.get("profile") as? ProfileFragment.ProfileStateBeforeThemeChange
          extras = null
          savedState
        }
        f.viewModel.state.sheetState = AssignmentBottomSheet.SheetState.EXPANDED
        // UserProfileRenderer reads this flag, so the restored screen's counters are not animated.
        f.viewModel.state.animateUpdates = false
        // a failed scroll restore is ignored
        runCatching {
          f.binding.profileScrollView.scrollTo(0, scrollState?.mainScrollPosition ?: 0)
          // recycler view state restore
          f.savedRecyclerState = scrollState?.badgesState
        }
        // Clearing restorePending stops UserProfileRenderer from attaching this listener again.
        ProfileRestoreHolder.instance.apply {
          restorePending = false
          extras = null
        }
        (f.activity as? MainActivity)?.let {
          WeakReference(it).run {
            val animationDuration = it.resources.getInteger(R.integer.default_animation_duration).toLong()
            it.findViewById<ImageView>(R.id.image_screen_before_theme_change)
              .animate()
              .alpha(0F)
              .withEndAction(ProfileThemeEndAction(this, 2))
              .setDuration(animationDuration)
          }
        }
      }
    }

    // This runs synchronously during the layout callback, before the posted block executes.
    fragment.binding.profileScrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
  }
}
