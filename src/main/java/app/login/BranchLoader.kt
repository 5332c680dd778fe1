/*
 * Stores the picked branch in the view model's login info, then checks its domain, or its name
 * when the domain is null. The check is wrapped as state with ErrorToResult as the fallback.
 */
package app.login

import app.rx.state.toStateWithFallback
import branch.Branch
import common.Box

class BranchLoader(val viewModel: LoginViewModel) : (Box<Branch>) -> Any {
    override fun invoke(branch: Box<Branch>): Any {
        val info = viewModel.state.info
        info.branch = branch.value
        val domain = branch.value.let { it?.domain ?: it?.name.orEmpty() }
        // Modes 1 and 2 use checkDomain and modes 3 and 4 use checkSsoDomain; any other mode
        // throws.
        return when (viewModel.state.mode) {
            1,
            2 -> viewModel.loginUseCase.checkDomain(domain)
            3,
            4 -> viewModel.loginUseCase.checkSsoDomain(domain)
            else -> throw NoWhenBranchMatchedException()
        }.toStateWithFallback(ErrorToResult)
    }
}
