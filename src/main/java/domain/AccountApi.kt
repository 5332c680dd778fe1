package domain

import io.reactivex.rxjava3.core.Observable
import users.UserAccount

/**
 * The accounts kept on this device.
 */
interface AccountApi {
    fun getAccounts(): Observable<List<UserAccount>>
    fun saveAccount(account: UserAccount)
}
