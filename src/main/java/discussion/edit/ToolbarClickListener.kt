package discussion.edit

import android.view.View
import app.base.BaseFragment

/** A toolbar button of [fragment]'s screen; kind 4 is the back button. */
class ToolbarClickListener(private val fragment: BaseFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 4) fragment.onBackPressed()
    }
}
