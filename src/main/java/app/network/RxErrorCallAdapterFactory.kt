package app.network

import app.errors.ErrorConverter
import app.sync2.ChainedHandler
import io.reactivex.rxjava3.core.Observable
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * A Retrofit call adapter factory over [delegate] (the RxJava 3 one): an Observable call's error
 * is converted by [errorConverter] for the failing request and logged before it reaches the caller.
 */
class RxErrorCallAdapterFactory(
    private val delegate: CallAdapter.Factory,
    private val errorConverter: ErrorConverter
) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val adapter = delegate.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return RxCallAdapter(adapter, errorConverter)
    }

    /** Adapts as [delegate] does; an Observable's error goes through [errorConverter] (ChainedHandler kind 4). */
    class RxCallAdapter(
        private val delegate: CallAdapter<Any, Any>,
        @JvmField val errorConverter: ErrorConverter
    ) : CallAdapter<Any, Any> {
        override fun responseType(): Type = delegate.responseType()

        @Suppress("UNCHECKED_CAST")
        override fun adapt(call: Call<Any>): Any {
            val adapted = delegate.adapt(call)
            if (adapted !is Observable<*>) return adapted
            val handler = ChainedHandler(this, call, 4) as io.reactivex.rxjava3.functions.Function<Throwable, Observable<Any>>
            return (adapted as Observable<Any>).onErrorResumeNext(handler)
        }
    }
}
