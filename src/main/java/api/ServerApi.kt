package api

import android.net.Uri
import com.ixnolor.android.core.platform.data.entities.generated.course.CourseJson
import com.ixnolor.android.core.platform.data.entities.generated.course.CourseSharedFilesResponseJson
import com.ixnolor.android.core.platform.data.entities.generated.course.SharedFileJson
import com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionReplyToSendJson
import com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionTopicToPostJson
import com.ixnolor.android.core.platform.data.entities.generated.discussion.SingleDiscussionResponseJson
import com.ixnolor.android.core.platform.data.entities.generated.message.MessageToSendJson
import com.ixnolor.android.core.platform.data.entities.generated.message.MessagesResponseJson
import com.ixnolor.android.core.platform.data.entities.generated.message.SingleMessageResponseJson
import com.ixnolor.android.core.platform.data.entities.generated.message.recipients.MessageSearchRecipientsJson
import com.ixnolor.android.core.platform.data.entities.generated.server.SimpleSuccessResponseJson
import com.ixnolor.android.core.platform.data.entities.generated.server.UploadResponseJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitUpdateResponseJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitViewedUpdateResponseJson
import discussions.DiscussionTopicFullJson
import discussions.DiscussionTopicJson
import entities.TestRequest
import files.FileCategory
import io.reactivex.rxjava3.core.Observable
import messages.MessageType
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The LMS server's REST API (Retrofit), relative to the signed-in domain's base URL. Every call
 * needs the session token in an `Authorization: Bearer <token>` header. JSON names are the
 * properties' names in snake_case (Gson with `FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES`).
 * [upload] needs [UriBodyConverterFactory] ahead of the JSON converter.
 */
@JvmSuppressWildcards
interface ServerApi {

    /** The courses the signed-in user takes (all of the domain's for an administrator). */
    @GET("courses")
    fun fetchCourses(): Observable<List<CourseJson>>

    /** One course with its units. */
    @GET("courses/{id}")
    fun fetchCourse(@Path("id") id: Int): Observable<CourseJson>

    /** Page [page] (from 1) of the units of all the user's courses, [pageSize] units a page. */
    @GET("units")
    fun fetchRange(@Query("page") page: Int, @Query("page_size") pageSize: Int): Observable<List<CourseUnitJson>>

    /** One unit of a course. */
    @GET("courses/{courseId}/units/{unitId}")
    fun fetchDetailById(@Path("unitId") unitId: Int, @Path("courseId") courseId: Int): Observable<CourseUnitJson>

    /** Starts the tests (InitiateTestJson) for the user; answers the test units as they now are. */
    @POST("tests/initiate")
    fun fetchByIds(@Body requests: List<TestRequest>): Observable<List<CourseUnitJson>>

    /** Records unit views (UnitViewedUpdateJson). */
    @POST("units/viewed")
    fun fetchResults(@Body views: List<Any>): Observable<List<UnitViewedUpdateResponseJson>>

    /** Records unit progress (UnitUpdateJson); answers each unit's new status by unit id. */
    @POST("units/progress")
    fun fetchMap(@Body updates: List<Any>): Observable<Map<String, UnitUpdateResponseJson>>

    /** Registers for or unregisters from instructor-led units (ILTRegistrationRequestJson). */
    @POST("ilt/registrations")
    fun fetchVersions(@Body registrations: List<Any>): Observable<SimpleSuccessResponseJson>

    /** The files shared in a course. */
    @GET("courses/{courseId}/files")
    fun fetchTopics(@Path("courseId") courseId: Int): Observable<CourseSharedFilesResponseJson>

    /** The shared files, of all the user's courses, whose name contains [key]. */
    @GET("files")
    fun fetchByKey(@Query("key") key: String): Observable<List<SharedFileJson>>

    /** The messages of a folder; [MessageType.all] gives inbox and sent. */
    @GET("messages")
    fun fetchMessages(@Query("folder") folder: MessageType): Observable<MessagesResponseJson>

    @GET("messages/{id}")
    fun fetchMessage(@Path("id") id: Int): Observable<SingleMessageResponseJson>

    @POST("messages")
    fun sendMessage(@Body message: MessageToSendJson): Observable<SingleMessageResponseJson>

    @POST("messages/{id}/read")
    fun markMessageRead(@Path("id") id: Int): Observable<SimpleSuccessResponseJson>

    @DELETE("messages/{id}")
    fun deleteMessage(@Path("id") id: Int): Observable<SimpleSuccessResponseJson>

    @GET("messages/recipients")
    fun searchMessageRecipients(@Query("query") query: String): Observable<MessageSearchRecipientsJson>

    @GET("discussions")
    fun fetchDiscussions(): Observable<List<DiscussionTopicJson>>

    /** A topic with its replies. */
    @GET("discussions/{id}")
    fun fetchTopicReplies(@Path("id") topicId: Int): Observable<DiscussionTopicFullJson>

    @POST("discussions")
    fun postTopic(@Body topic: DiscussionTopicToPostJson): Observable<SingleDiscussionResponseJson>

    @POST("discussions/replies")
    fun postReply(@Body reply: DiscussionReplyToSendJson): Observable<SimpleSuccessResponseJson>

    @PUT("discussions/{id}")
    fun editTopic(@Path("id") id: Int, @Body topic: DiscussionTopicToPostJson): Observable<SimpleSuccessResponseJson>

    @PUT("discussions/replies/{id}")
    fun editReply(@Path("id") id: Int, @Body reply: DiscussionReplyToSendJson): Observable<SimpleSuccessResponseJson>

    @PUT("discussions/{id}/subscription")
    fun setSubscribed(@Path("id") topicId: Int, @Query("subscribed") subscribed: Boolean): Observable<SimpleSuccessResponseJson>

    @DELETE("discussions/{id}")
    fun deleteTopic(@Path("id") topicId: Int): Observable<SimpleSuccessResponseJson>

    @DELETE("discussions/replies/{id}")
    fun deleteReply(@Path("id") replyId: Int): Observable<SimpleSuccessResponseJson>

    @GET("discussions/recipients")
    fun searchDiscussionRecipients(@Query("query") query: String): Observable<MessageSearchRecipientsJson>

    /** Uploads the file at [uri] (sent as multipart/form-data, part "file"). */
    @POST("files/{category}")
    fun upload(@Path("category") category: FileCategory, @Body uri: Uri): Observable<UploadResponseJson>
}
