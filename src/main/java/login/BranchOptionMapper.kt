package login

import com.ixnolor.android.core.platform.data.entities.generated.domain.BranchJson
import util.Optional

/** The picked branch; the default branch (id 0) stands for none. */
class BranchOptionMapper : (Optional<BranchJson>) -> Optional<BranchJson> {
    override fun invoke(branch: Optional<BranchJson>): Optional<BranchJson> =
        if (branch.value?.id == 0) Optional(null) else branch

    companion object {
        @JvmField
        val INSTANCE = BranchOptionMapper()
    }
}
