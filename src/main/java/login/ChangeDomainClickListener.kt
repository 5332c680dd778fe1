package login

import android.view.View

/** Change domain clears the error shown. */
class ChangeDomainClickListener(private val fragment: LoginFragment, private val case: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (case == 0) fragment.setErrorVisible(false)
    }
}
