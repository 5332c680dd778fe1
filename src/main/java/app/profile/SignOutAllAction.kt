/*
 * Ignores its Unit input and fires the view model's sign-out relay signal.
 */
package app.profile

class SignOutAllAction(private val viewModel: ProfileViewModel) : (Unit) -> Unit {

  override fun invoke(p1: Unit) {
    viewModel.signOutRelay.signal()
  }
}
