package api

import com.ixnolor.android.core.platform.data.entities.generated.domain.AlvoNixResponseJson
import com.ixnolor.android.core.platform.data.entities.generated.user.UserProfileJson
import com.ixnolor.android.core.platform.data.entities.generated.user.responses.AccountInfoJson
import com.ixnolor.android.core.platform.data.entities.generated.user.responses.UserEventsResponseJson
import com.ixnolor.android.core.platform.data.entities.generated.user.responses.UserListJson
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import ui.Profile

/**
 * The LMS server's calls about the domain's users (Retrofit, same conventions as [ServerApi]).
 */
@JvmSuppressWildcards
interface UsersApi {

    @GET("users/{id}")
    fun fetchUser(@Path("id") id: Int): Observable<UserProfileJson>

    @GET("users/lookup")
    fun findUser(@Query("username") username: String?): Observable<UserProfileJson>

    @GET("users/{id}/events")
    fun fetchEvents(@Path("id") id: Int): Observable<UserEventsResponseJson>

    /** Page [page] of the users of a branch (all branches for ""), optionally of a group or course. */
    @GET("users")
    fun fetchUsers(
        @Query("branch") branch: String?,
        @Query("page") page: Int,
        @Query("group_id") groupId: Int?,
        @Query("course_id") courseId: Int?
    ): Observable<UserListJson>

    @GET("account")
    fun fetchAccount(): Observable<AccountInfoJson>

    /** The signed-in user's domain settings. */
    @GET("domain")
    fun fetchDomainSettings(): Observable<Profile.Domain>

    /** The domain's statistics (administrators only). */
    @GET("domain/statistics")
    fun fetchStatistics(): Observable<AlvoNixResponseJson>

    /** Page [page] (50 a page) of the domain's users whose name contains [search], A-Z by last name. */
    @GET("users")
    fun searchUsers(@Query("search") search: String, @Query("page") page: Int): Observable<UserListJson>
}
