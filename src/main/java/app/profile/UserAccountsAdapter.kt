/*
 * Defines swipe behaviour for the account switch list: which rows can be swiped, and the button a
 * swipe reveals. It reads the host's delete and sign-out flags and the adapter's account list. A
 * click on the delete button goes back through the host's onAccountRemoved, the same path the list
 * adapter's own removal callback takes.
 */
package app.profile

import adapters.AccountsListAdapter
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.RecyclerView
import com.ixnolor.android.application.R
import extensions.isRtl as applyRtl
import app.ui.SwipeButtonsCallback

class AccountListHandler(
  private val host: AccountSwitchContent,
  context: Context,
  userAccountsRecyclerView: RecyclerView,
) : SwipeButtonsCallback(context, userAccountsRecyclerView) {

  // the current account can only be swiped when deleting is allowed
  override fun isSwipeable(viewHolder: RecyclerView.ViewHolder) =
    when {
      // In the other branch a position outside the list gives null, which is not false, so that
      // row cannot be swiped.
      host.showDeleteAction -> true
      else -> host.accountsAdapter.accounts.getOrNull(viewHolder.adapterPosition)?.isCurrent() == false
    }

  /**
   * Also restyles the swiped row's background. View holders of other types keep their own.
   */
  override fun buildButtons(
    viewHolder: RecyclerView.ViewHolder,
    buttons: MutableList<SwipeButtonsCallback.SwipeButton>,
  ) {
    // Layout direction is checked first, then the sign-out flag. For example, RTL with sign-out
    // shown picks the light RTL drawable, and LTR without it picks the plain LTR one.
    val background = when {
      applyRtl() && host.showSignOutAction -> R.drawable.light_bg_user_account_swiped_rtl
      applyRtl() -> R.drawable.bg_user_account_swiped_rtl
      host.showSignOutAction -> R.drawable.light_bg_user_account_swiped_ltr
      else -> R.drawable.bg_user_account_swiped_ltr
    }
    (viewHolder as? AccountsListAdapter.ViewHolder)?.binding?.root?.background =
      ContextCompat.getDrawable(host.context, background)
    // One delete button is always added. Its click asks to remove the row's account and ignores
    // positions no longer in the list.
    buttons.add(
      SwipeButtonsCallback.SwipeButton(
        text = host.context.getString(R.string.dialog_action_delete),
        color = ContextCompat.getColor(host.context, R.color.red),
        icon = ResourcesCompat.getDrawable(host.context.resources, R.drawable.ic_delete, null)?.toBitmap(),
        cornerRadius = host.context.resources.getDimension(R.dimen.radius_button_default),
        clickListener = { pos ->
          host.accountsAdapter.accounts.getOrNull(pos)?.let { host.onAccountRemoved(it) }
        }
      )
    )
  }
}
