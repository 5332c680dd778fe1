package app.playback

import common.Box
import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes boxes that hold a value (a signed-in user, say).
 */
class StaticPredicate private constructor() : Predicate<Box<*>> {
    override fun test(box: Box<*>): Boolean = box.value != null

    companion object {
        @JvmField
        val INSTANCE = StaticPredicate()
    }
}
