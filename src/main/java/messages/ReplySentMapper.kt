package messages

import io.reactivex.rxjava3.functions.Function

/** A sent reply closes the message screen; answers whether it was sent. */
class ReplySentMapper(val viewModel: MessageViewModel) : Function<Pair<Boolean, Int>, Boolean> {
    override fun apply(result: Pair<Boolean, Int>): Boolean {
        if (result.first) viewModel.close()
        return result.first
    }
}
