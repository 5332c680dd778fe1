/*
 * Treats the login info as complete only when the domain, username and password are all non-empty.
 */
package app.login

object LoginFormValidator : (LoginViewModel.LoginInfo) -> Boolean {
    override fun invoke(it: LoginViewModel.LoginInfo): Boolean {
        return it.domain.isNotEmpty() && it.username.length > 0 &&
                it.password.isNotEmpty()
    }
}
