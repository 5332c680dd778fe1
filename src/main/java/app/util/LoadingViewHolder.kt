package app.util

import androidx.recyclerview.widget.RecyclerView
import com.ixnolor.android.application.databinding.ReusableItemTryAgainBinding

/** The loading row at the end of an infinite list. */
class LoadingViewHolder(val binding: ReusableItemTryAgainBinding) : RecyclerView.ViewHolder(binding.root)
