/*
 * On any error, clears the pending account that CurrentUserAccountSetter stored; the throwable is
 * ignored.
 */
package app.profile

class SwitchErrorClearer(private val viewModel: ProfileViewModel) : (Throwable) -> Unit {

  override fun invoke(p1: Throwable) {
    viewModel.state.pendingAccount = null
  }
}
