/*
 * Returns true when the login info's domain is non-empty; the username and password are not
 * checked.
 */
package app.login

object UsernameNotEmpty : (LoginViewModel.LoginInfo) -> Boolean {
    override fun invoke(it: LoginViewModel.LoginInfo): Boolean {
        return it.domain.isNotEmpty()
    }
}
