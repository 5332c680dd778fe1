/*
 * Renders a message into the fragment's views and switches the screen between reply mode for inbox
 * messages and read-only mode for all other folders. It sets inboxMode on the fragment, shows or
 * hides the reply views and the attachment view, picks the toolbar title, and fills in sender,
 * date, title and HTML body.
 */
package messages

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.ixnolor.android.application.R
import data.Message
import messages.MessageType as MessageFolder
import views.ViewUtils

class ShowMessageLambda(val owner: MessageSingleFragment) : (Message) -> Unit {
    override fun invoke(message: Message) {
        val fragment = owner
        val inbox = message.folder == MessageFolder.inbox
        fragment.inboxMode = inbox
        fragment.binding.groupReply.visibility = if (inbox) View.VISIBLE else View.GONE
        fragment.binding.toolbarAttachment.visibility = if (inbox) View.VISIBLE else View.GONE
        val scrollView = fragment.binding.scrollview
        val params = scrollView.layoutParams as ViewGroup.MarginLayoutParams
        // Only non-inbox messages reset the bottom margin to 0; inbox messages keep the margin
        // from the layout.
        if (!inbox) {
            params.bottomMargin = 0
        }
        // The params are assigned back so the changed margin is applied.
        scrollView.layoutParams = params
        fragment.binding.toolbar.title = (
                if (fragment.inboxMode) fragment.getString(R.string.message_reply_title)
                else fragment.getString(R.string.message_no_reply_title)
        )
        if (fragment.inboxMode) {
            // The keyboard is shown after a 1000 ms delay on the main looper.
            Handler(Looper.getMainLooper()).postDelayed(ShowKeyboardLambda(fragment), 1000L)
        } else {
            fragment.hideKeyboard()
        }

        val binding = fragment.binding
        fragment.imageLoader.loadImage(message.senderAvatar, binding.imageViewSender)
        ViewUtils.setVisible(binding.imageViewSender, true, true)
        // Sent messages show the localized "to" text plus the recipient's name; every other folder
        // shows the sender's name.
        binding.textViewSender.text = if (message.folder == MessageFolder.sent)
            binding.root.context.resources.getString(R.string.message_to) + " " + message.recipientName
        else message.senderName()
        binding.textViewDate.text = fragment.dateFormatter.formatDate(message.date)
        binding.textViewTitle.text = message.title
        // The attachment view is hidden when the URL is null or empty.
        binding.messageAttachmentView.visibility =
                if (message.attachmentUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.messageAttachmentView.name = message.attachmentName ?: ""
        binding.webView.setHtml(fragment.htmlFormatter.toHtml(message.body))
    }
}
