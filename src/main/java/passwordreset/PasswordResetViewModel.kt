/*
 * Holds the router, the reset use case, the typed email, and the counted flag that tracks
 * requests.
 */
package passwordreset

import usecases.LoginUseCase
import app.base.ToggleController
import navigation.CacheManager
import app.rx.state.CountedFlagObservable

class PasswordResetViewModel(val router: CacheManager, val useCase: LoginUseCase) : ToggleController() {
    var email: String = ""
    val emailRelay = CountedFlagObservable()
}
