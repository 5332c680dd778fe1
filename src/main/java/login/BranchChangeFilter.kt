package login

import com.ixnolor.android.core.platform.data.entities.generated.domain.BranchJson as Branch
import util.Optional

/** Lets through the picks that clear the branch. */
class BranchChangeFilter : (Optional<Branch>) -> Boolean {
    override fun invoke(branch: Optional<Branch>): Boolean = branch.value == null

    companion object {
        @JvmField
        val INSTANCE = BranchChangeFilter()
    }
}
