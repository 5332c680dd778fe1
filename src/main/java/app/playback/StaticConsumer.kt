package app.playback

import io.reactivex.rxjava3.functions.Consumer

/**
 * Takes a value whose content is not needed (the call's effect is what counts).
 */
class StaticConsumer private constructor() : Consumer<Any> {
    override fun accept(value: Any) {
    }

    companion object {
        @JvmField
        val INSTANCE = StaticConsumer()
    }
}
