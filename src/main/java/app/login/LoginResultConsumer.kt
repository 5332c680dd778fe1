/*
 * Forwards each login result resource to the fragment's handleResult.
 */
package app.login

import resource.Resource

class LoginResultConsumer(val owner: LoginFragment) : (Resource<Unit>) -> Unit {
    override fun invoke(it: Resource<Unit>) {
        owner.handleResult(it)
    }
}
