/*
 * Replaces the fragment adapter's items with the given accounts and redraws the list.
 */
package app.profile

import adapters.DynamicListAdapter
import androidx.recyclerview.widget.RecyclerView
import ui.UserAccountEntry

class UserAccountsBinder(private val fragment: ProfileFragment) :
  (List<UserAccountEntry>) -> Unit {

  override fun invoke(p1: List<UserAccountEntry>) {

    /**
     * Submits items to the list and notifies
     */
    fun DynamicListAdapter<out RecyclerView.ViewHolder>.submitData(items: List<Any>) {
      this.items = items
      // notifyDataSetChanged does no diffing, so every submit rebinds all rows.
      notifyDataSetChanged()
    }

    fragment.adapter.submitData(p1)
  }
}
