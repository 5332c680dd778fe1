/*
 * Replaces the fragment's CommentViewModel state with a new State holding the given discussion and
 * reply, which may be null.
 */
package app.discussion.comment

import nf.Discussion
import qf.Rating

class PostStateUpdate(
    private val fragment: DiscussionCommentFragment,
    private val discussion: Discussion,
    private val reply: Rating?
) : kotlin.jvm.functions.Function0<Unit> {

    override fun invoke() {
        fragment.viewModel.state =
            CommentViewModel.State(discussion, reply)
    }
}
