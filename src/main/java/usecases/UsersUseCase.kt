package usecases

import com.ixnolor.android.core.domain.entities.user.responses.UserEvent
import common.Box
import io.reactivex.rxjava3.core.Observable
import portal.AccountInfo
import portal.UserList
import users.User

/**
 * The signed-in user and the domain's users, and the session around them.
 */
interface UsersUseCase {
    /** The session's user, as it changes (an empty box when signed out). */
    val sessionUsers: Observable<Box<User>>
    fun getUserList(domainBranch: String?, page: Int, groupId: Int?, courseId: Int?): Observable<UserList>
    fun getUsers(forceRefresh: Boolean): Observable<Box<User>>
    fun getUserProfile(id: Int): Observable<User>
    fun getUserEvents(userId: Int): Observable<List<UserEvent>>
    val accountInfo: Observable<AccountInfo>
    val appVersion: String
    fun logOut()
    fun syncContent()
    fun getDomainUrl(): String
    fun clearSession()
}
