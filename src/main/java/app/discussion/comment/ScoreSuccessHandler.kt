/*
 * Reacts to a (flag, id) reply outcome. On a true flag it passes a non-null id to the router under
 * ResultKeys.REPLY_RESULT, then navigates back.
 */
package app.discussion.comment

import discussion.ResultKeys

internal class ScoreSuccessHandler
constructor(
    private val viewModel: CommentViewModel
) : (
    Pair<Boolean, Int?>
) -> Unit {
    override fun invoke(it: Pair<Boolean, Int?>) {
        val result = it.first
        val providerId = it.second

        // A false flag leaves the screen as it is.
        if (result == true) {
            if (providerId != null) {
                viewModel
                    .router
                    .setResult<Int>(
                        key = ResultKeys.REPLY_RESULT,
                        value = providerId
                    )
            }

            viewModel
                .router
                .back()
        }
    }
}
