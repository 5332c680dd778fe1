/*
 * Wraps the view model's current reply rating in a Box each time it runs, ignoring the Unit input.
 */
package app.discussion.comment

import app.rx.state.Box

internal class ReplyStateMapper
constructor(
    private val viewModel: CommentViewModel
) : (
    Unit
) -> Box<*> {
    override fun invoke(it: Unit): Box<*> {
        return Box(
            value = viewModel.state.reply
        )
    }
}
