package listeners

import android.view.View
import login.LoginFragment

/** The login screen's button clicks, chosen by case. */
class ButtonClickListener(private val target: Any, private val case: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (case) {
            // Forgot password clears the error shown before the screen opens.
            2 -> (target as LoginFragment).setErrorVisible(false)
        }
    }
}
