package listeners

import android.view.View
import app.login.BranchName
import login.LoginFragment

/** The login screen's view clicks, chosen by case. */
class ViewClickListener(private val target: Any, private val case: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (case) {
            // The branch row opens the branch picker.
            1 -> (target as LoginFragment).let { fragment ->
                val branches = fragment.getBranchList()
                fragment.dialogHelper.showOptions("BranchPicker", branches, branches.mapIndexed { index, branch -> BranchName(branch, index) })
                fragment.anchorBranchPicker()
            }
        }
    }
}
