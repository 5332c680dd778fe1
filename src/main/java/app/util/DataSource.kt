package app.util

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** What an infinite list (InfiniteScroller) shows for its items: sections, rows, the loading row and taps. */
interface DataSource<T> {
    fun isDifferentSection(currentDomainUser: T?, nextDomainUser: T): Boolean
    fun onCreateHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    fun bindSectionHeader(holder: RecyclerView.ViewHolder, item: T?)
    fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    fun bindItemViewHolder(holder: RecyclerView.ViewHolder, item: T, isHeader: Boolean, isFooter: Boolean)
    fun onItemSelected(item: T)
    fun onViewRecycled(holder: RecyclerView.ViewHolder)
    fun onDataSetCleared()
    fun onCreateLoadingViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
}
