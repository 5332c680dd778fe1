package app.api

/** A server's answer to a request: whether it succeeded. */
class ApiResult(@JvmField val success: Boolean)
