package holders

import androidx.recyclerview.widget.RecyclerView
import app.binding.AlvoNixSectionBinding
import app.assignment.AssignmentBottomSheet
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class InjectedViewHolder(val binding: AlvoNixSectionBinding) : RecyclerView.ViewHolder(binding.root), KoinComponent {
    /**
     * Koin resolves the sheet on first access of the Lazy, not when the holder is built.
     */
    val injected: Lazy<AssignmentBottomSheet> = inject()
}
