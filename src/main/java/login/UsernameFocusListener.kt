package login

import android.view.View

/** Focus on the username field clears the error shown. */
class UsernameFocusListener(private val fragment: LoginFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus && fragment.binding.textError.text.isNotEmpty()) fragment.setErrorVisible(false)
    }
}
