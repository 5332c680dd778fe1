/*
 * Sets the view model's ssoInfo to the value when it is an SsoToken and to null otherwise; does
 * nothing once the weakly held view model has been collected.
 */
package app.login

import java.lang.ref.WeakReference
import kotlin.jvm.internal.Lambda
import result.LoginResult.SsoToken

class ViewModelParamSetter(
    @JvmField val viewModelRef: WeakReference<LoginViewModel>,
) : Lambda<Unit>(1), (Any) -> Unit {
    override fun invoke(p1: Any) {
        viewModelRef.get()?.apply {
            ssoInfo = (p1 as? SsoToken)
        }
    }
}
