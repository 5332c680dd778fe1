package api

import com.ixnolor.android.core.platform.data.entities.generated.domain.DomainInfoJson
import com.ixnolor.android.core.platform.data.entities.generated.server.SimpleSuccessResponseJson
import com.ixnolor.android.core.platform.data.entities.generated.user.LoginRequestJson
import com.ixnolor.android.core.platform.data.entities.generated.user.PasswordResetRequestJson
import com.ixnolor.android.core.platform.data.entities.generated.user.TokenLoginRequestJson
import com.ixnolor.android.core.platform.data.entities.generated.user.UserProfileJson
import com.ixnolor.android.core.platform.data.entities.generated.user.responses.LoginResponseJson
import com.ixnolor.android.core.platform.data.entities.generated.user.responses.PasswordResetResponseJson
import com.ixnolor.android.core.platform.data.entities.generated.user.responses.TermsAcceptResponseJson
import com.ixnolor.android.core.platform.data.entities.generated.user.responses.TermsResponseJson
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag

/**
 * The LMS server's calls around the session (Retrofit, same conventions as [ServerApi]): domain
 * lookup and sign-in are made without a session token, so they are tagged [SKIP_REQUEST_AUTH].
 */
@JvmSuppressWildcards
interface SessionApi {

    /** A domain (by its name) and, with [branch], one of its branches. */
    @GET("domains/{name}")
    fun fetchDomain(
        @Path("name") name: String,
        @Query("branch") branch: String?,
        @Tag skipAuth: Any = SKIP_REQUEST_AUTH
    ): Observable<DomainInfoJson>

    @POST("login")
    fun login(@Body body: LoginRequestJson, @Tag skipAuth: Any = SKIP_REQUEST_AUTH): Observable<LoginResponseJson>

    @POST("login/token")
    fun loginWithToken(@Body body: TokenLoginRequestJson, @Tag skipAuth: Any = SKIP_REQUEST_AUTH): Observable<LoginResponseJson>

    /** Ends the session of the token sent ("Bearer <token>"). */
    @POST("logout")
    fun logout(@Header("Authorization") authorization: String): Observable<SimpleSuccessResponseJson>

    /** The signed-in user's profile. */
    @GET("users/me")
    fun fetchCurrentUser(): Observable<UserProfileJson>

    @GET("terms")
    fun fetchTerms(): Observable<TermsResponseJson>

    @POST("terms/accept")
    fun acceptTerms(): Observable<TermsAcceptResponseJson>

    @POST("password-reset")
    fun resetPassword(
        @Body body: PasswordResetRequestJson,
        @Tag skipAuth: Any = SKIP_REQUEST_AUTH
    ): Observable<PasswordResetResponseJson>

    companion object {
        /** Request tag (keyed by Object, as ContentFetcher tags its requests) of calls that go without the session token. */
        const val SKIP_REQUEST_AUTH = "SKIP_REQUEST_AUTH"
    }
}
