/*
 * Sets loginResultFlag to true only for a Loading result. SwitchAccountLoginResultHandler resets
 * it while the fragment is resumed.
 */
package app.profile

import usecases.Resource

class LoginResultFlagSetter(private val viewModel: ProfileViewModel) :
  (ProfileViewModel.SwitchAccountLoginResultWithAccount) -> Unit {

  override fun invoke(result: ProfileViewModel.SwitchAccountLoginResultWithAccount) {
    if (result.resource is Resource.Loading) {
      viewModel.state.loginResultFlag = true
    }
  }
}
