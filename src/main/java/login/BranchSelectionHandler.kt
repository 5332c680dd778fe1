package login

import com.ixnolor.android.core.platform.data.entities.generated.domain.BranchJson as Branch
import util.Optional

/** Keeps the picked branch in the login info. */
class BranchSelectionHandler(private val vm: LoginViewModel) : (Optional<Branch>) -> Unit {
    override fun invoke(branch: Optional<Branch>) {
        vm.state.loginInfo.branch = branch.value
    }
}
