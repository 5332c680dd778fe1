package app.login

import com.ixnolor.android.core.application.ui.profile.SwitchAccountSheetContent

internal class HandleLoginToSelectedRef(private val fragment: LoginFragment) : (Boolean) -> Unit {

    override fun invoke(p0: Boolean): Unit = with(fragment) {
        setActivityNavigation(p0)
        // Marks the selected account only while the sheet is shown with switch-account content.
        if (sheet?.isShown() == true) {
            (sheet?.content as? SwitchAccountSheetContent)?.selectAccount(viewModel.state.selectedAccount)
        }
    }
}
