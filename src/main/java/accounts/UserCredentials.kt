package accounts

import android.content.Context

/**
 * Who is signed in: the username and the session token the server gave at sign-in, kept in shared
 * preferences. The token goes with every server call (see network.AuthInterceptor).
 */
class UserCredentials(context: Context) {

    private val prefs = context.getSharedPreferences("credentials", Context.MODE_PRIVATE)

    var username: String?
        get() = prefs.getString(KEY_USERNAME, null)
        set(value) = prefs.edit().putString(KEY_USERNAME, value).apply()

    var token: String?
        get() = prefs.getString(KEY_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_TOKEN, value).apply()

    private companion object {
        const val KEY_USERNAME = "username"
        const val KEY_TOKEN = "token"
    }
}
