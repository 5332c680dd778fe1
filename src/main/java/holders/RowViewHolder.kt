package holders

import androidx.recyclerview.widget.RecyclerView
import app.binding.AlvoNixRowBinding

/**
 * Only keeps the row binding; its root becomes the item view.
 */
class RowViewHolder(val binding: AlvoNixRowBinding) : RecyclerView.ViewHolder(binding.root)
