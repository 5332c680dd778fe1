package schedulers

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler

/**
 * Provides the Rx schedulers the app runs work on.
 */
class Schedulers {
    /** Background work such as network and disk access. */
    fun background(): Scheduler = io.reactivex.rxjava3.schedulers.Schedulers.io()

    /** The Android main (UI) thread. */
    fun main(): Scheduler = AndroidSchedulers.mainThread()

    /** Disk and database work. */
    fun io(): Scheduler = io.reactivex.rxjava3.schedulers.Schedulers.io()

    /** Realm reads and change observation, on one thread so a Realm stays on the thread that opened it. */
    fun realm(): Scheduler = io.reactivex.rxjava3.schedulers.Schedulers.single()

    /** Network requests. */
    fun network(): Scheduler = io.reactivex.rxjava3.schedulers.Schedulers.io()

    /** CPU-bound work such as mapping and merging results. */
    fun computation(): Scheduler = io.reactivex.rxjava3.schedulers.Schedulers.computation()

    /** Timed operators such as debounce. */
    fun timeScheduler(): Scheduler = io.reactivex.rxjava3.schedulers.Schedulers.computation()
}
