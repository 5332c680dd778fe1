/*
 * Shows the saved accounts as rows, keeps which one is selected, and reports taps and deletions to
 * the two callbacks without changing its own list. items and accounts are the same list, so a
 * caller that removes an account from items must also notify the adapter. select redraws only the
 * previously and newly selected rows.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixnolor.android.application.databinding.ItemUserAccountBinding
import users.UserAccount

/** The rows of the saved accounts: username and domain; a tap picks the account, delete removes it. */
class AccountsListAdapter(
    private val context: Context,
    accounts: List<UserAccount>,
    private val onAccountSelected: (UserAccount) -> Unit,
    private val onAccountRemoved: (UserAccount) -> Unit,
    private val showDeleteAction: Boolean,
    private val showSignOutAction: Boolean,
) : RecyclerView.Adapter<AccountsListAdapter.ViewHolder>() {

    val items: MutableList<UserAccount> = accounts.toMutableList()
    val accounts: List<UserAccount> get() = items

    /**
     * Set only through select, which also refreshes the affected rows.
     */
    var selectedAccount: UserAccount? = null
        private set

    fun select(account: UserAccount?) {
        // The old selection's index is looked up before it is replaced. It is -1 when nothing was
        // selected or the account is no longer in the list, and then no old row is redrawn.
        val old = items.indexOf(selectedAccount)
        selectedAccount = account
        if (old >= 0) notifyItemChanged(old)
        items.indexOf(account).takeIf { it >= 0 }?.let { notifyItemChanged(it) }
    }

    /** Removes the row at position through the removal callback. */
    fun remove(position: Int) {
        // An out-of-range position does nothing.
        items.getOrNull(position)?.let(onAccountRemoved)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemUserAccountBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val account = items[position]
        holder.binding.textUsername.text = account.username
        // platformApi is shown when it is set; otherwise fullDomainUrl is shown.
        holder.binding.textDomain.text = account.platformApi ?: account.fullDomainUrl
        holder.binding.root.isSelected = account == selectedAccount
        holder.binding.root.setOnClickListener { onAccountSelected(account) }
        holder.binding.buttonDelete.visibility = if (showDeleteAction || showSignOutAction) View.VISIBLE else View.GONE
        holder.binding.buttonDelete.setOnClickListener { onAccountRemoved(account) }
    }

    class ViewHolder(val binding: ItemUserAccountBinding) : RecyclerView.ViewHolder(binding.root)
}
