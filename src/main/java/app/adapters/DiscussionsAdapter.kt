/*
 * Binds discussion items to rows and emits the tapped item through contentChanged. Assigning
 * discussions does not notify the adapter, so the caller must. highlightPosition is cleared when
 * that row is bound, so the highlight shows on the first bind only.
 */
package app.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.ItemDiscussionBinding
import io.reactivex.rxjava3.subjects.PublishSubject
import threads.DiscussionItemViewModel

/** The rows of the discussion list: title, author, replies; the row at highlightPosition flashes once, a tap opens the topic. */
class DiscussionsAdapter : RecyclerView.Adapter<DiscussionsAdapter.Holder>() {
    var discussions: List<DiscussionItemViewModel> = emptyList()
    var highlightPosition: Int? = null
    /**
     * As a PublishSubject, it passes the item only to subscribers present at the tap.
     */
    val contentChanged: PublishSubject<DiscussionItemViewModel> = PublishSubject.create()

    class Holder(val binding: ItemDiscussionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemDiscussionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = discussions.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = discussions[position]
        val res = holder.binding.root.resources
        holder.binding.textTitle.text = item.topic.title
        holder.binding.textAuthor.text = item.topic.authorName
        // activityCount is both the plural quantity and the number shown.
        holder.binding.textReplies.text = res.getQuantityString(R.plurals.discussion_replies, item.activityCount, item.activityCount)
        // The background is set on every bind because holders are recycled and would otherwise
        // keep an earlier highlight.
        holder.binding.root.setBackgroundColor(if (position == highlightPosition) res.getColor(R.color.discussion_highlight, null) else Color.TRANSPARENT)
        if (position == highlightPosition) highlightPosition = null
        holder.binding.root.setOnClickListener { contentChanged.onNext(item) }
    }
}
