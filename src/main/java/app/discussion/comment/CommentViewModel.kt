package app.discussion.comment

import navigation.CacheManager
import nf.Discussion
import qf.Rating
import we.ToggleController
import xi.ReplyUseCase

class CommentViewModel(
    
    private val router: CacheManager,
    private val useCase: ReplyUseCase
) : ToggleController() {
    
    /**
     * Starts with no discussion and no reply; PostStateUpdate replaces it whole.
     */
    var state = State()

    data class State(
        var discussion: Discussion? = null,
        var reply: Rating? = null
    )
}
