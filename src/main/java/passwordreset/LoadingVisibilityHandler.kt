/*
 * Shows the loading view for true and removes it from the layout (GONE) for false.
 */
package passwordreset

import android.view.View

class LoadingVisibilityHandler(private val fragment: PasswordResetFragment) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        fragment.binding.viewLoading.visibility = if (it) View.VISIBLE else View.GONE
    }
}
