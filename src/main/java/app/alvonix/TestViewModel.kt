/*
 * Fetches users from UsersApi page by page on the io scheduler, turning each into a DomainUser,
 * and publishes selected users on a subject. firstPage and nextPage share one page counter:
 * firstPage sets it back to 1, and nextPage requests the page after it.
 */
package app.alvonix

import api.UsersApi
import app.base.ToggleController
import app.model.DomainUser
import app.rx.state.SharedObservable
import app.util2.AppUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.ReplaySubject

/** The domain users list's view model: pages of 50 users matching a search, and the users selected. */
class TestViewModel(private val usersApi: UsersApi) : ToggleController() {

    /** The list screen's streams. */
    class Inputs(
        val refresh: SharedObservable<AppUtils, String>,
        val users: ReplaySubject<Int>,
        val loading: SharedObservable<AppUtils, Boolean>,
        val listUpdates: PublishSubject<AppUtils.UpdateCommand>,
        val resetAdapter: SharedObservable<AppUtils, Unit>,
        val selectedUser: SharedObservable<AppUtils, DomainUser>
    )

    /** Whether tapping a user selects them (off when just browsing). */
    var selectionEnabled = false
    val selectedUsers: PublishSubject<DomainUser> = PublishSubject.create()
    /**
     * The last page loaded, changed only when a load emits: after firstPage and one nextPage it is
     * 2, and a failed load leaves it unchanged.
     */
    private var page = 1

    fun firstPage(search: String): Observable<List<DomainUser>> = load(search, 1).doOnNext { page = 1 }

    fun nextPage(search: String): Observable<List<DomainUser>> = load(search, page + 1).doOnNext { page++ }

    fun select(user: DomainUser) = selectedUsers.onNext(user)

    /**
     * Each name is the non-null first and last names joined by a space, so a first name Ann with
     * no last name gives Ann.
     */
    private fun load(search: String, page: Int) = usersApi.searchUsers(search, page).map { list ->
        list.users.map { DomainUser(it.id, listOfNotNull(it.firstName, it.lastName).joinToString(" "), it.lastName, null) }
    }.subscribeOn(Schedulers.io())
}
