package app.login

import androidx.appcompat.widget.o_2
import kotlin.jvm.internal.Lambda

class FieldsBinder(
    @JvmField val owner: LoginFragment,
) : Lambda<Unit>(1), (LoginViewModel.LoginInfo) -> Unit {
    /**
     * Refreshes the branch name first, then writes domain, username and password into their
     * fields, each with false.
     */
    override fun invoke(credentials: LoginViewModel.LoginInfo) {
        owner.updateBranchName()
        o_2.p0(owner.binding.editDomain, credentials.domain, false)
        o_2.p0(owner.binding.editUsername, credentials.username, false)
        o_2.p0(owner.binding.editPassword, credentials.password, false)
    }
}
