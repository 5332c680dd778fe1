package app.profile

import android.content.Context
import adapters.AccountsListAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Swiping a saved account's row aside asks to remove it, as its delete button does. */
class AccountListHandler(host: AccountSwitchContent, context: Context, recyclerView: RecyclerView) {
    init {
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun onMove(view: RecyclerView, holder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

            override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {
                val adapter = recyclerView.adapter as? AccountsListAdapter ?: return
                adapter.notifyItemChanged(holder.adapterPosition)
                adapter.remove(holder.adapterPosition)
            }
        }).attachToRecyclerView(recyclerView)
    }
}
