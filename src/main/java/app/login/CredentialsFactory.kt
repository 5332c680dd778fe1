/*
 * Builds new login info from a domain, the value of a boxed branch, a username and a password. It
 * stores that object as the view model state's current login info and returns the same object.
 */
package app.login

import com.ixnolor.android.core.platform.data.entities.generated.domain.BranchJson as Branch
import kotlin.jvm.internal.Lambda
import common.Box

class CredentialsFactory(
    @JvmField val owner: LoginViewModel,
) : Lambda<LoginViewModel.LoginInfo>(4), (String, Box<Branch?>, String, String) -> LoginViewModel.LoginInfo {
    override fun invoke(
        domainValue: String,
        branch: Box<Branch?>,
        usernameValue: String,
        passwordValue: String,
    ): LoginViewModel.LoginInfo =
        owner.state.run {
            loginInfo = LoginViewModel.LoginInfo(domainValue, branch.value, usernameValue, passwordValue)
            loginInfo
        }
}
