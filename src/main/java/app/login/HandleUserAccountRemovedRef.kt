package app.login

import com.ixnolor.android.core.application.ui.profile.SwitchAccountSheetContent
import com.ixnolor.android.core.domain.entities.user.UserAccountEntry

internal class HandleUserAccountRemovedRef(private val fragment: LoginFragment) : (UserAccountEntry) -> Unit {

    override fun invoke(p0: UserAccountEntry): Unit = with(fragment) {
        when {
            // Removes the account only while the sheet is shown and holds switch-account content.
            // Otherwise the call is ignored.
            sheet?.isShown() == true -> (sheet?.content as? SwitchAccountSheetContent)?.removeAccount(p0)
            else -> { }
        }
    }
}
