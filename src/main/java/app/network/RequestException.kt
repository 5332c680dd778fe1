package app.network

import okhttp3.Request

/** A failed server request: the [request] that failed and the original error as the cause. */
class RequestException(val request: Request, cause: Throwable) :
    RuntimeException("${request.method} ${request.url}: ${cause.message ?: cause.javaClass.simpleName}", cause)
