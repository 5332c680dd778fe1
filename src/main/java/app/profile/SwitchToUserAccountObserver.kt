package app.profile

import com.ixnolor.android.application.R
import usecases.Resource
import usecases.SessionResult

/** Closes the account switcher once switched, or tells that the switch failed. */
class SwitchToUserAccountObserver(private val fragment: ProfileFragment) : (SessionResult) -> Unit {
    override fun invoke(result: SessionResult) {
        if (result.resource is Resource.Success || result.resource is Resource.Accepted) {
            fragment.bottomSheet?.dismiss()
        } else {
            fragment.dialogManager.show(
                message = fragment.getString(R.string.switch_account_general_error),
                title = fragment.getString(R.string.switch_account),
            )
        }
    }
}
