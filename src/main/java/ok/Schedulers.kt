package ok

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers as RxSchedulers

/**
 * The schedulers the app's streams run on.
 */
class Schedulers {

    /**
     * For timed operators such as debounce and delay.
     */
    fun timeScheduler(): Scheduler = RxSchedulers.computation()
}
