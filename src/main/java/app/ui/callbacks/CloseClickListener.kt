package app.ui.callbacks

import android.view.View
import app.base.BaseFragment

/** Closes a screen from its close button, as back does (case 3: the login pop-up's exit). */
class CloseClickListener(private val fragment: BaseFragment, private val case: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (case == 3) fragment.onBackPressed()
    }
}
