package accounts

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Observable
import users.UserAccount

/**
 * The accounts signed in on this device, kept as JSON in shared preferences. An account is one
 * username on one domain; saving it again replaces it.
 */
class AccountStore(context: Context) {

    private val prefs = context.getSharedPreferences("accounts", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val listType = object : TypeToken<List<UserAccount>>() {}.type

    fun getAll(): Observable<List<UserAccount>> = Observable.fromCallable { read() }

    @Synchronized
    fun save(account: UserAccount) {
        val others = read().filterNot { it.username.equals(account.username, true) && it.fullDomainUrl == account.fullDomainUrl }
        prefs.edit().putString(KEY, gson.toJson(others + account)).apply()
    }

    /** Forgets the saved [account] (same username on the same domain). */
    @Synchronized
    fun remove(account: UserAccount) {
        val others = read().filterNot { it.username.equals(account.username, true) && it.fullDomainUrl == account.fullDomainUrl }
        prefs.edit().putString(KEY, gson.toJson(others)).apply()
    }

    /** Keeps [user] and answers the address of its domain, to sign in there. */
    fun register(user: UserAccount): Observable<String> = Observable.fromCallable {
        save(user)
        user.fullDomainUrl
    }

    private fun read(): List<UserAccount> =
        prefs.getString(KEY, null)?.let { gson.fromJson<List<UserAccount>>(it, listType) } ?: emptyList()

    private companion object {
        const val KEY = "accounts"
    }
}
