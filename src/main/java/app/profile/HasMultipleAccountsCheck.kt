/*
 * Returns true when the list holds at least one non-current account. Otherwise, including for an
 * empty list, it emits on noAccountsSubject and returns false.
 */
package app.profile

import ui.UserAccountEntry

class HasMultipleAccountsCheck(private val viewModel: ProfileViewModel) :
  (List<UserAccountEntry>) -> Boolean {

  override fun invoke(it: List<UserAccountEntry>): Boolean {
    val others = it.filterNot(UserAccountEntry::isCurrent)
    return if (others.isEmpty()) {
      viewModel.noAccountsSubject.onNext(Unit)
      false
    } else {
      true
    }
  }
}
