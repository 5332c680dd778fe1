/*
 * Shows each ProfileItem's name as one plain TextView row; assigning a new list to items replaces
 * the whole list and redraws every row.
 */
package badges

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/** The profile's badge list: one name per badge. */
class ProfileAdapter(private val fragment: Fragment) : RecyclerView.Adapter<ProfileAdapter.ViewHolder>() {

    var items: List<ProfileItem> = emptyList()
        set(value) {
            field = value
            // Every assignment refreshes all rows, even when the new list equals the old one,
            // because no diff is computed.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(TextView(fragment.requireContext()).apply { setPadding(24, 8, 24, 8) })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.text.text = items[position].name
    }

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
