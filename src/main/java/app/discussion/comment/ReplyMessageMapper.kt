/*
 * Builds a Reply from a typed message body, using the view model's current discussion and the
 * rating being answered, and wraps it in a Box.
 */
package app.discussion.comment

import app.rx.state.Box
import discussion.Reply
import qf.Rating

internal class ReplyMessageMapper
constructor(
    private val viewModel: CommentViewModel
) : (
    MessageBody
) -> Box<*> {
    override fun invoke(messageBody: MessageBody): Box<*> {
        var result: Reply? = null

        if (viewModel.state.discussion == null) {
            // nothing to reply to
        } else {
            val rating: Rating? = viewModel.state.reply

            if (rating == null) {
                // invalid reply request
            } else {
                // A top-level rating is sent with replyToId 0; any other rating uses its own id.
                result = Reply(
                    discussion = viewModel.state.discussion!!.id,
                    replyToId = if (rating.isTopLevel) 0 else rating.id,
                    messageBody = messageBody
                )
            }
        }

        // The Box holds null when either the discussion or the reply rating is missing.
        return Box(
            value = result
        )
    }
}
