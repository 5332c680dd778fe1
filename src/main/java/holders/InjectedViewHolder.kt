package holders

import androidx.recyclerview.widget.RecyclerView
import app.core.ImageLoader
import com.ixnolor.android.application.databinding.ItemDomainUserBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class InjectedViewHolder(val binding: ItemDomainUserBinding) : RecyclerView.ViewHolder(binding.root), KoinComponent {
    /**
     * Koin resolves the image loader on first access of the Lazy, not when the holder is built.
     */
    val injected: Lazy<ImageLoader> = inject()
}
