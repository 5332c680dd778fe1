/*
 * Turns each login result into a shared observable and updates the login fragment's buttons along
 * the way. Loading takes one path and every other result takes the other.
 */
package app.login

import android.view.View
import app.animation.ButtonAnimator
import app.events.ResultAction
import app.rx.state.SharedObservable
import app.rx.state.toStateWithInitial
import resource.Resource
import app.util2.AppUtils

class LoginResultHandler2(val owner: LoginFragment) : (Resource<Unit>) -> SharedObservable<*> {
    override fun invoke(res: Resource<Unit>): SharedObservable<*> {
        // While loading, it clears the login icon, hides forgot-password, raises the login button
        // and animates it. The returned state starts from this loading result.
        return if (res == Resource.Loading) {
            owner.binding.buttonLogin.setIcon(null)
            owner.binding.buttonForgotPassword.visibility = View.INVISIBLE
            owner.binding.buttonLogin.bringToFront()
            ButtonAnimator.animate(owner.binding.buttonLogin, owner.animationEnabled)
                .p(ResultAction(owner, res, 1))
                .toStateWithInitial(res)
        } else {
            // Any other result morphs the login button, with LoginResultRetryAlt for the same
            // result as its block.
            owner.binding.buttonLogin.morph(owner.morphEnabled, block = LoginResultRetryAlt(owner, res))
            SharedObservable(cm.y_2(res), AppUtils.eagerInstance)
        }
    }
}
