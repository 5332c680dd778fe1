/*
 * Copies the incoming flag onto the profile refresh layout's isRefreshing state.
 */
package app.profile

class RefreshingSetter(private val fragment: ProfileFragment) :
  (Boolean) -> Unit {

  override fun invoke(it: Boolean) {
    fragment.binding.profileRefreshLayout.isRefreshing = it
  }
}
