package app.discussion.comment

import navigation.CacheManager
import nf.Discussion
import qf.Rating
import app.base.ToggleController
import xi.ReplyUseCase

class CommentViewModel(
    
    val router: CacheManager,
    val useCase: ReplyUseCase
) : ToggleController() {
    
    /**
     * Starts with no discussion and no reply; PostStateUpdate replaces it whole.
     */
    var state = State()

    data class State(
        var discussion: Discussion? = null,
        var reply: Rating? = null
    )

    /** Whether the server took the reply; it gives no id for a reply. */
    fun replyResultCallback(): (Boolean) -> Pair<Boolean, Int?> = { it to null }
}
