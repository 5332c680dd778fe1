package operators

import common.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.jvm.internal.Ref

/**
 * Joins a stored item with the server's: the stored value (if any) is kept in [latest] for the
 * server stage's error handling and emitted; with nothing stored the server's [updates] answer.
 */
class CourseMerger<T : Any>(
    private val updates: Observable<T>,
    private val latest: Ref.ObjectRef<Any?>,
    private val kind: Int
) : Function<Box<T>, ObservableSource<T>> {

    override fun apply(stored: Box<T>): ObservableSource<T> {
        latest.element = stored.value
        return stored.value?.let { Observable.just(it) } ?: updates
    }
}
