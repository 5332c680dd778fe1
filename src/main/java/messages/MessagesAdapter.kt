/*
 * Binds each message to a row showing its subject and preview text, and hands taps to the owning
 * fragment, which opens or deletes it.
 */
package messages

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixnolor.android.application.databinding.ItemMessageBinding

/** The rows of the message list: subject (bold while unread), text; tap opens, the button deletes. */
class MessagesAdapter(val owner: MessagesFragment) : RecyclerView.Adapter<MessagesAdapter.Holder>() {
    var items: List<Message> = emptyList()
        set(value) {
            field = value
            // Any new list redraws every row with no diff, so callers always pass the whole
            // folder.
            notifyDataSetChanged()
        }

    class Holder(val binding: ItemMessageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = items[position]
        holder.binding.textSubject.text = message.subject
        // A null isRead shows in normal weight, the same as a read message.
        holder.binding.textSubject.setTypeface(null, if (message.isRead == false) Typeface.BOLD else Typeface.NORMAL)
        holder.binding.textPreview.text = message.text
        // Listeners are set on every bind, so a recycled row acts on the message it now shows.
        holder.binding.root.setOnClickListener { owner.open(message) }
        holder.binding.buttonDelete.setOnClickListener { owner.delete(message) }
    }
}
