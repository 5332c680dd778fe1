/*
 * Sends a Reply through the view model's use case and exposes the outcome as a state stream of
 * (flag, id) pairs. The job's emissions are mapped by the view model's reply result callback,
 * tracked with b1 on replyFactory, error-tracked into resultStore, and then given the (false,
 * null) pair as defaultValue.
 */
package app.discussion.comment

import app.rx.state.CountedFlagObservable
import app.rx.state.ErrorSubject
import app.rx.state.StateObservables
import app.support.CommonUtils
import app.rx.state.trackActivity as b1
import discussion.Reply
import discussion.sendReply
import app.rx.state.StateObservable as Cold

internal class ReplySender
constructor(
    private val viewModel: CommentViewModel,
    private val replyFactory: CountedFlagObservable,
    private val resultStore: ErrorSubject
) : (
    Reply
) -> Cold<Pair<Boolean, Int?>> {
    override fun invoke(replyToSend: Reply): Cold<Pair<Boolean, Int?>> {
        // Each invoke creates a new send job for the given reply.
        val job = viewModel
            .useCase
            .sendReply(
                reply = replyToSend
            )

        val jobResultObservable = job
            .map(
                viewModel.replyResultCallback()
            )

        return StateObservables
            .toStateWithInitial(
                CommonUtils
                    .withErrorTracking(
                        jobResultObservable
                            .b1(replyFactory),
                        resultStore
                    ),
                defaultValue = Pair(
                    false,
                    null
                )
            )
    }
}
