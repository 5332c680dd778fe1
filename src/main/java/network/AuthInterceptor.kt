package network

import accounts.UserCredentials
import api.SessionApi
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the session token to every server call as `Authorization: Bearer <token>`, except calls
 * tagged SKIP_REQUEST_AUTH (under the Object key or the String key), calls that carry their own
 * Authorization header, and calls made while signed out.
 */
class AuthInterceptor(private val credentials: UserCredentials) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val skip = request.tag() == SessionApi.SKIP_REQUEST_AUTH ||
            request.tag(String::class.java) == SessionApi.SKIP_REQUEST_AUTH
        val token = credentials.token
        if (skip || request.header("Authorization") != null || token.isNullOrEmpty()) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}
