/*
 * Implements AccountApi by passing account reads and saves straight through to the injected
 * AccountStore, with no caching or transformation of its own.
 */
package app.courses.units

import accounts.AccountStore
import domain.AccountApi
import io.reactivex.rxjava3.core.Observable
import users.UserAccount

class AccountRepository(private val accountStore: AccountStore) : AccountApi {

    override fun getAccounts(): Observable<List<UserAccount>> = accountStore.getAll()

    override fun saveAccount(account: UserAccount) {
        accountStore.save(account)
    }
}
