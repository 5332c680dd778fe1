package functions

import io.reactivex.rxjava3.core.Notification
import io.reactivex.rxjava3.functions.Predicate

/**
 * Keeps the value and error notifications of a materialized stream, dropping its completion.
 */
class ValueFilter : Predicate<Notification<*>> {
    override fun test(notification: Notification<*>): Boolean = !notification.isOnComplete

    companion object {
        @JvmField
        val instance = ValueFilter()
    }
}
