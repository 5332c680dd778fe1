/*
 * Holds the section row binding; the binding's root view becomes the holder's item view.
 */
package holders

import androidx.recyclerview.widget.RecyclerView
import com.ixnolor.android.application.databinding.ItemDomainUsersSectionBinding

class RowViewHolder(val binding: ItemDomainUsersSectionBinding) : RecyclerView.ViewHolder(binding.root)
