/*
 * Handles switch-account login results in the fragment. A Loading result that arrives while the
 * fragment is resumed clears loginResultFlag. An error result shows a dialog. When the error marks
 * the account as removed, that account is first pushed to deleteAccountSubject and a removal note
 * is appended to the error text.
 */
package app.profile

import com.ixnolor.android.application.R
import usecases.Resource

class SwitchAccountLoginResultHandler(private val fragment: ProfileFragment) :
  (ProfileViewModel.SwitchAccountLoginResultWithAccount) -> Unit {

  override fun invoke(result: ProfileViewModel.SwitchAccountLoginResultWithAccount) {
    // Counterpart of LoginResultFlagSetter, which sets this flag on Loading.
    if (result.resource is Resource.Loading && fragment.isResumed) {
      fragment.viewModel.state.loginResultFlag = false
    }
    if (result.resource.isError()) {
      val isAccountRemoved = result.resource.isAccountRemoved()
      if (isAccountRemoved) {
        fragment.deleteAccountSubject.onNext(result.account)
      }
      // Without a context the error text is null, so the general switch-account error string is
      // shown instead.
      val error = fragment.context?.let { result.resource.errorMessage(it) }
      val message = error?.let {
        if (isAccountRemoved) {
          it + "\n                   \n                   " + fragment.getString(R.string.switch_account_account_removed_message)
        } else {
          it
        }
      } ?: fragment.getString(R.string.switch_account_general_error)
      fragment.dialogManager.show(
        message = message,
        title = fragment.getString(R.string.switch_account),
      )
    }
  }
}
