/*
 * Turns each trigger into a fresh server reload of the shown message, as a Flowable.
 */
package messages

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher

/** Each trigger loads the shown message again. */
class LoadMessageMapper(val viewModel: MessageViewModel) : Function<Any, Publisher<data.Message>> {
    /**
     * LATEST keeps only the newest message when the consumer falls behind.
     */
    override fun apply(trigger: Any): Publisher<data.Message> = viewModel.load().toFlowable(BackpressureStrategy.LATEST)
}
