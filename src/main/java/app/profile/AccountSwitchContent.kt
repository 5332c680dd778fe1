package app.profile

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import adapters.AccountsListAdapter as UserAccountsAdapter
import com.ixnolor.android.application.databinding.LayoutSwitchAccountBinding as ButtonRecyclerBinding
import users.UserAccount
import helpers.AssignmentBottomSheet
import com.ixnolor.android.application.R

/**
 * This is the content of the bottom sheet when displaying the list of user accounts. It is a
 * wrapper around the [ButtonRecyclerBinding] views in order to hide implementation details
 * of binding everything to the view.
 *
 * @property onAccountSelected A callback in order to notify for the account selection by the user.
 * @property onSignOutAll A callback for when the user requests to sign out from every active accounts.
 */
class AccountSwitchContent(
    val context: Context,
    val userAccounts: List<UserAccount>,
    private val onAccountSelected: (UserAccount) -> Unit,
    private val onSignOutAll: (() -> Unit)? = null,
    val onAccountRemoved: (UserAccount) -> Unit,
    selectedAccount: UserAccount? = null,
    savedState: Parcelable? = null,
    val showDeleteAction: Boolean = false,
    val showSignOutAction: Boolean = false,
) : AssignmentBottomSheet.Content {

    /**
     * The adapter of the accounts list, created on first use.
     */
    val accountsAdapter: UserAccountsAdapter by lazy {
        UserAccountsAdapter(
            context,
            userAccounts,
            onAccountSelected,
            onAccountRemoved,
            showDeleteAction,
            showSignOutAction,
        )
    }

    /**
     * Binding to the underlying views.
     */
    private val binding = ButtonRecyclerBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.layout_switch_account, null, false),
    )

    override val root: View
        get() = binding.root

    /**
     * This block runs after the binding property is initialised because it is declared below it.
     * The adapter is attached before the saved state is restored, so the saved scroll position
     * applies to the filled list.
     */
    init {
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = accountsAdapter
            (layoutManager as? LinearLayoutManager)?.onRestoreInstanceState(savedState)
        }
        binding.actionButton.apply {
            // Without a sign-out callback the button is hidden rather than shown as a button that
            // does nothing.
            isVisible = onSignOutAll != null
            setText(R.string.profile_settings_sign_out_of_all)
            setOnClickListener {
                onSignOutAll?.invoke()
            }
        }
        // Its constructor works on the accounts list; the instance itself is not kept
        AccountListHandler(this, context, binding.recyclerView)
        // Selection runs last, once the adapter is attached to the list.
        selectAccount(selectedAccount)
    }

    override fun onAttached(sheet: AssignmentBottomSheet) = Unit

    override fun onDetached(sheet: AssignmentBottomSheet) = Unit

    /**
     * Saves the current state of the recycler view's layout manager.
     */
    fun saveListState(): Parcelable? {
        // Returns null if the layout manager is not a LinearLayoutManager.
        return (binding.recyclerView.layoutManager as? LinearLayoutManager)?.onSaveInstanceState()
    }

    /**
     * Removes the given [userAccount] from the adapter list.
     */
    fun removeAccount(userAccount: UserAccount) {
        // This relies on UserAccount equality. An account that is not in the list is ignored, so
        // removing the same account twice is harmless.
        val index = accountsAdapter.items.indexOf(userAccount)
        if (index > -1) {
            accountsAdapter.items.removeAt(index)
            // Only the removed position is notified, so the other rows keep their views.
            accountsAdapter.notifyItemRemoved(index)
        }
    }

    /**
     * Selects the given [account] in the adapter.
     */
    fun selectAccount(account: UserAccount?) {
        // Any current selection is cleared first, so passing null leaves nothing selected.
        if (accountsAdapter.selectedAccount != null) {
            accountsAdapter.select(null)
        }
        accountsAdapter.select(account)
    }
}
