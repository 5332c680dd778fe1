package app.errors

import app.network.RequestException
import okhttp3.Request

/** Turns the error of a failed call into a [RequestException] that names the request. */
class ErrorConverter {
    /** [throwable] as a RequestException for [request]; one that already is one stays as it is. */
    fun convert(throwable: Throwable, request: Request): RequestException =
        throwable as? RequestException ?: RequestException(request, throwable)
}
