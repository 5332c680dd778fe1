/*
 * Maps a reply triple to a Publisher of the send result, one inner stream per send. A failure goes
 * to errorTracker and the stream then completes empty, so an outer stream mapping replies through
 * this keeps going.
 */
package messages

import app.rx.state.CountedFlagObservable
import app.rx.state.ErrorSubject
import app.rx.state.trackActivity
import app.upload.AttachedFileInfo
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher

/** Sends a reply; while it runs the indicator counts it, and a failure goes to the tracker. */
class SendReplyMapper(
    val viewModel: MessageViewModel,
    val errorTracker: ErrorSubject,
    val activityIndicator: CountedFlagObservable
) : Function<Triple<data.Message, String, AttachedFileInfo?>, Publisher<Pair<Boolean, Int>>> {
    /**
     * With no attached file the id sent is null; LATEST keeps only the newest result if downstream
     * lags.
     */
    override fun apply(reply: Triple<data.Message, String, AttachedFileInfo?>): Publisher<Pair<Boolean, Int>> =
        viewModel.sendReply(reply.first, reply.second, reply.third?.id)
            .trackActivity(activityIndicator)
            .doOnError { errorTracker.onError(it) }
            .onErrorComplete()
            .toFlowable(BackpressureStrategy.LATEST)
}
