package app.profile

import usecases.Resource

/** Closes the account sheet once the switch to the picked account went through. */
class SwitchedAccountSheetCloser(private val fragment: ProfileFragment) :
    (ProfileViewModel.SwitchAccountLoginResultWithAccount) -> Unit {

    override fun invoke(result: ProfileViewModel.SwitchAccountLoginResultWithAccount) {
        if (result.resource is Resource.Success || result.resource is Resource.Accepted) {
            fragment.bottomSheet?.dismiss()
        }
    }
}
