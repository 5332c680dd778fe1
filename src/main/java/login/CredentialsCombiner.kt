/*
 * Builds LoginInfo from the latest four field values: nulls become empty strings, the username is
 * trimmed ("  ann " becomes "ann") while the password stays as typed, and a non-Optional branch
 * becomes null.
 */
package login

import com.ixnolor.android.core.platform.data.entities.generated.domain.BranchJson as Branch
import util.Optional

/** The latest domain, branch, username and password as login info. */
class CredentialsCombiner(private val vm: LoginViewModel) : (Any?, Any?, Any?, Any?) -> LoginViewModel.LoginInfo {
    /**
     * The as? only checks for Optional, not its type argument, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(domain: Any?, branch: Any?, username: Any?, password: Any?): LoginViewModel.LoginInfo =
        LoginViewModel.LoginInfo(
            domain?.toString().orEmpty(),
            (branch as? Optional<Branch>)?.value,
            username?.toString().orEmpty().trim(),
            password?.toString().orEmpty(),
        )
}
