package app.playback

import io.reactivex.rxjava3.functions.Consumer
import navigation.CacheManager

/**
 * Runs one navigator action for every value it receives; action picks which (BACK closes the top
 * screen).
 */
class RouterSubscriber(private val router: CacheManager, private val action: Int) : Consumer<Any?> {

    override fun accept(value: Any?) {
        if (action == BACK) {
            router.back()
        }
    }

    companion object {
        const val BACK = 5
    }
}
