/*
 * Shows a topic's posts in a RecyclerView, one row per Comment, diffed by post id and topic flag.
 * Each bind reads the post's author, relative time, HTML body, reply flag, likes and attachment
 * into the row. Taps on like, reply and the post menu are pushed into public subjects that the
 * owning screen subscribes to. listUpdates fires after every submitted list has been applied.
 */
package comments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.DiscussionItemBinding
import app.core.DatePrettyPrinter
import com.ixnolor.android.application.R
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import schedulers.Schedulers

/** The posts of a topic: the topic, its comments and the replies under them; like, reply and the post menu report the post tapped. */
class CommentAdapter : ListAdapter<Comment, CommentAdapter.Holder>(Diff), KoinComponent {
    val schedulers: Schedulers by inject()
    private val dates: DatePrettyPrinter by inject()
    /**
     * Each subject emits the Comment bound to the tapped row at the time of the tap; the adapter
     * itself changes nothing.
     */
    val likeUpdates: PublishSubject<Comment> = PublishSubject.create()
    val replyClicks: PublishSubject<Comment> = PublishSubject.create()
    val menuClicks: PublishSubject<Comment> = PublishSubject.create()
    val listUpdates: PublishSubject<Unit> = PublishSubject.create()

    class Holder(val binding: DiscussionItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The parent is passed so its layout params apply, while false keeps the RecyclerView in
     * charge of adding the row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DiscussionItemBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.discussion_item, parent, false)))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val comment = getItem(position)
        val post = comment.post
        with(holder.binding) {
            userName.text = post.userName
            timestamp.text = dates.formatRelative(post.timestamp)
            // Legacy mode can leave line breaks after block tags such as a closing paragraph, so
            // the result is trimmed.
            body.text = HtmlCompat.fromHtml(post.body, HtmlCompat.FROM_HTML_MODE_LEGACY).trim()
            replyIndicator.visibility = if (comment.isReply) View.VISIBLE else View.GONE
            // The topic row has no like or reply controls.
            likeAndReplyGroup.visibility = if (post.isTopic) View.GONE else View.VISIBLE
            discussionAttachmentView.visibility = if (post.attachmentUrl.isEmpty()) View.GONE else View.VISIBLE
            discussionAttachmentView.name = post.attachmentName
            // The count is passed twice: once to pick the plural form and once to fill the format,
            // so 1 takes the resource's singular form.
            likes.text = root.resources.getQuantityString(R.plurals.discussion_likes, comment.likes, comment.likes)
            likesIconButton.isChecked = comment.liked
            // Listeners are set again on every bind because holders are recycled; each lambda
            // keeps the comment of this bind.
            likesIconButton.setOnClickListener { likeUpdates.onNext(comment) }
            replyTextView.setOnClickListener { replyClicks.onNext(comment) }
            buttonMoreActions.setOnClickListener { menuClicks.onNext(comment) }
        }
    }

    override fun onCurrentListChanged(previousList: MutableList<Comment>, currentList: MutableList<Comment>) = listUpdates.onNext(Unit)

    private object Diff : DiffUtil.ItemCallback<Comment>() {
        // The topic row and a comment row with the same id count as different items.
        override fun areItemsTheSame(oldItem: Comment, newItem: Comment) = oldItem.post.id == newItem.post.id && oldItem.post.isTopic == newItem.post.isTopic
        // Data class equality covers post, likes, liked and isReply, so a changed like count
        // rebinds the row.
        override fun areContentsTheSame(oldItem: Comment, newItem: Comment) = oldItem == newItem
    }
}
