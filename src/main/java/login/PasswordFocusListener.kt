package login

import android.view.View

/** Focus on the password field clears the error shown. */
class PasswordFocusListener(private val fragment: LoginFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus && fragment.binding.textError.text.isNotEmpty()) fragment.setErrorVisible(false)
    }
}
