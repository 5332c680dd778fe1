/*
 * Unwraps a Box to its Reply; a null or non-Reply value throws.
 */
package app.discussion.comment

import app.rx.state.Box
import discussion.Reply

internal object ResultToReplyMapper
: (
    Box<*>
) -> Reply {
    override fun invoke(it: Box<*>): Reply {
        return it.value!! as Reply
    }
}
