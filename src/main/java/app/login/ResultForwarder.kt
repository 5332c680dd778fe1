/*
 * Saves each received user account through the view model's account use case.
 */
package app.login

import users.UserAccount

class ResultForwarder(val viewModel: LoginViewModel) : (UserAccount) -> Unit {
    override fun invoke(it: UserAccount) {
        viewModel.accountUseCase.saveAccount(it)
    }
}
