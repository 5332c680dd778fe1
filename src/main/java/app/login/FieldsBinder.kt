/*
 * Fills the fragment's form from login info. It refreshes the branch name, then writes the domain,
 * username and password into their edit fields through setTextIfChanged, passing false each time.
 */
package app.login

import app.rx.state.setTextIfChanged
import login.LoginFragment
import login.LoginViewModel
import kotlin.jvm.internal.Lambda

class FieldsBinder(
    @JvmField val owner: LoginFragment,
) : Lambda<Unit>(1), (LoginViewModel.LoginInfo) -> Unit {
    override fun invoke(credentials: LoginViewModel.LoginInfo) {
        owner.updateBranchName()
        setTextIfChanged(owner.binding.editDomain, credentials.domain, false)
        setTextIfChanged(owner.binding.editUsername, credentials.username, false)
        setTextIfChanged(owner.binding.editPassword, credentials.password, false)
    }
}
