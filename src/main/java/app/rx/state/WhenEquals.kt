package app.rx.state

import io.reactivex.rxjava3.core.Observable

/** The elements equal to value. */
fun <T : Any> Observable<T>.whenEquals(value: T): Observable<T> = filter { it == value }
