package app.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Shows dataSource's items in recyclerView and, when the last row is scrolled into view after a
 * full page (loadingItemsThreshold items), asks its adapter's requestModels for the next page.
 */
class InfiniteScroller<T>(
    recyclerView: RecyclerView,
    dataSource: DataSource<T>,
    private val loadingItemsThreshold: Int,
    disposables: CompositeDisposable
) {
    /** The item count the last request was made at; -1 for none. */
    var offset = -1
    private val adapter = InfiniteAdapter(dataSource, disposables)

    init {
        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                val size = adapter.items.size
                val atEnd = layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1
                if (atEnd && size > 0 && size != offset && size >= adapter.page * loadingItemsThreshold) {
                    offset = size
                    adapter.requestModels.onNext(true)
                }
            }
        })
    }

    fun adapter() = adapter
}
