package login

import android.view.View

/** Focus on the domain field clears the error shown. */
class DomainFocusListener(private val fragment: LoginFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus && fragment.binding.textError.text.isNotEmpty()) fragment.setErrorVisible(false)
    }
}
