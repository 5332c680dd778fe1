/*
 * Sets bottom navigation visibility from the flag. When the sheet is expanded with account switch
 * content, it also selects the pending account there, which may be null.
 */
package app.profile

class SwitchingAccountsHandler(private val fragment: ProfileFragment) : (Boolean) -> Unit {

  override fun invoke(it: Boolean) {
    fragment.setBottomNavVisible(it)
    if (fragment.isSheetExpanded()) {
      val sheetContent = fragment.bottomSheet?.content
      if (sheetContent is AccountSwitchContent) {
        sheetContent.selectAccount(fragment.viewModel.state.pendingAccount)
      }
    }
  }
}
