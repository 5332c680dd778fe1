package consumers

import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import kotlin.jvm.internal.Ref

/**
 * Error handling that reads a value shared with the stored-data stage of a repository call. As an
 * onErrorReturn function ([ref] an ObjectRef) it answers the stored value instead of the error,
 * and rethrows when nothing was stored. As an onErrorComplete predicate ([ref] a BooleanRef, set
 * when stored results were shown) it drops the error exactly when stored results were shown.
 */
class RefUpdater<T : Any>(private val ref: Any, private val kind: Int) : Function<Throwable, T>, Predicate<Throwable> {

    override fun apply(error: Throwable): T {
        @Suppress("UNCHECKED_CAST")
        return (ref as Ref.ObjectRef<*>).element as T? ?: throw error
    }

    override fun test(error: Throwable): Boolean = (ref as Ref.BooleanRef).element
}
