/*
 * Keeps the loaded items of an infinite list and turns them into rows. A header goes wherever
 * dataSource says a new section starts, each item is flagged when it ends its section, and a
 * loading row trails while loading. Update commands arrive on updates and are applied on the main
 * thread. Each change rebuilds every row and notifies a full data-set change.
 */
package app.util

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ItemClickListener
import app.util2.AppUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject
import logging.Logger

/**
 * The adapter of an InfiniteScroller: the loaded items (page pages so far) in sections, with a
 * loading row; applies the update commands sent to updates and asks for more on requestModels.
 */
class InfiniteAdapter<T>(private val dataSource: DataSource<T>, disposables: CompositeDisposable) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Takes a tapped item (ItemClickListener). */
    @JvmField val listener: DataSource<T> = dataSource

    /** A row: a section header (item null for none), an item, or the loading row. */
    class Row<T>(val type: Int, val item: T?, val sectionEnd: Boolean = false)

    /**
     * Counts the pages loaded so far: a Batch resets it to 1, and each appended Item command adds
     * one. InfiniteScroller compares it with the item count before asking for more.
     */
    var page = 1
    val items = mutableListOf<T>()
    val subject = mutableListOf<Row<T>>()
    val requestModels: PublishSubject<Boolean> = PublishSubject.create()
    val updates: PublishSubject<AppUtils.UpdateCommand> = PublishSubject.create()
    private var loading = false
    private val logger = Logger("InfiniteAdapter")

    init {
        // The subscription is added to the caller's disposables, so it ends when they are
        // disposed.
        updates.observeOn(AndroidSchedulers.mainThread()).subscribe { apply(it) }.addTo(disposables)
    }

    fun logger() = logger

    @Suppress("UNCHECKED_CAST")
    private fun apply(command: AppUtils.UpdateCommand) {
        when (command) {
            is AppUtils.UpdateCommand.Batch -> { items.clear(); items.addAll(command.items as List<T>); page = 1 }
            is AppUtils.UpdateCommand.Item -> { items.addAll(command.items as List<T>); page++ }
            is AppUtils.UpdateCommand.Loading -> loading = command.loading
            // None changes nothing, so it skips the rebuild.
            AppUtils.UpdateCommand.None -> return
        }
        rebuild()
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
        rebuild()
    }

    /** Drops the loading row. */
    fun reset() = setLoading(false)

    fun clear() {
        items.clear()
        // Items and rows are emptied, but page and the loading flag are kept.
        subject.clear()
        notifyDataSetChanged()
        dataSource.onDataSetCleared()
    }

    private fun rebuild() {
        subject.clear()
        items.forEachIndexed { index, item ->
            if (dataSource.isDifferentSection(items.getOrNull(index - 1), item)) subject.add(Row(HEADER, item))
            val next = items.getOrNull(index + 1)
            subject.add(Row(ITEM, item, next == null || dataSource.isDifferentSection(item, next)))
        }
        if (loading) subject.add(Row(LOADING, null))
        notifyDataSetChanged()
    }

    override fun getItemCount() = subject.size

    override fun getItemViewType(position: Int) = subject[position].type

    /**
     * Any type other than HEADER or ITEM, which here means LOADING, gets the loading holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        HEADER -> dataSource.onCreateHeaderViewHolder(parent, viewType)
        ITEM -> dataSource.onCreateItemViewHolder(parent, viewType)
        else -> dataSource.onCreateLoadingViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = subject[position]
        when (row.type) {
            HEADER -> dataSource.bindSectionHeader(holder, row.item)
            ITEM -> {
                val item = row.item!!
                // The third argument is true when the item ends its section, and the fourth only
                // for the last item row. Loading rows are bound with nothing.
                dataSource.bindItemViewHolder(holder, item, row.sectionEnd, position == subject.indexOfLast { it.type == ITEM })
                holder.itemView.setOnClickListener(ItemClickListener(this, item))
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = dataSource.onViewRecycled(holder)

    companion object {
        const val HEADER = 0
        const val ITEM = 1
        const val LOADING = 2
    }
}
