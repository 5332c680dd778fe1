package login

import users.UserAccount

/** The saved accounts to list in the sheet. */
class AccountListMapper(private val vm: LoginViewModel) : (Unit) -> List<UserAccount> {
    override fun invoke(unit: Unit): List<UserAccount> = vm.state.accounts
}
