/*
 * Finds the PlayerRecorderViewModel for a view. It prefers the hosting fragment and falls back to
 * the view's activity when no fragment is found or the lookup throws.
 */
package app.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import app.util2.AppUtils
import app.helpers.UtilityHelpers
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ViewModelFromView(private val view: View) : Function0<PlayerRecorderViewModel?> {
    override fun invoke(): PlayerRecorderViewModel? {
        val store = runCatching { AppUtils.requireFragment(view) as? ViewModelStoreOwner }.getOrNull()
            ?: UtilityHelpers.getActivity(view.context) as? AppCompatActivity

        // Returns null when the owner found is neither a Fragment nor an AppCompatActivity, for
        // example an activity of another type.
        return (store as? Fragment)?.getViewModel<PlayerRecorderViewModel>() ?: (store as? AppCompatActivity)?.getViewModel<PlayerRecorderViewModel>()
    }
}
