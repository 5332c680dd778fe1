/*
 * Refreshes the branch name the fragment shows whenever a branch pick arrives; the picked value
 * itself is not used here.
 */
package login

import com.ixnolor.android.core.platform.data.entities.generated.domain.BranchJson as Branch
import util.Optional

/** Shows the picked branch's name. */
class BranchSelectionRenderer(private val fragment: LoginFragment) : (Optional<Branch>) -> Unit {
    override fun invoke(branch: Optional<Branch>) {
        fragment.updateBranchName()
    }
}
