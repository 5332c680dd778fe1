package listeners

import android.view.View
import login.LoginFragment

/** The login screen's image button clicks, chosen by case. */
class ImageButtonClickListener(private val target: Any, private val case: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (case) {
            // The eye icon shows a hidden password and hides a shown one.
            2 -> (target as LoginFragment).let {
                it.setPasswordVisible(it.binding.editPassword.transformationMethod != null)
                it.updatePasswordToggleIcon()
            }
        }
    }
}
