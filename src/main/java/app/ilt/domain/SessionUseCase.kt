package app.ilt.domain

import api.ServerApi
import app.ilt.sessions.ErrorResult
import app.ilt.sessions.IltViewModel.ErrorType
import app.ilt.sessions.RegistrationError
import com.google.gson.JsonParser
import com.ixnolor.android.core.platform.data.entities.generated.unit.ILTRegistrationRequestJson
import common.Box
import course.model.Lesson
import course.model.ProgressStatus
import course.model.RegistrationAction
import io.reactivex.rxjava3.core.Observable
import repository.ContentRepository
import retrofit2.HttpException

/** An instructor-led unit's sessions, and registering for or leaving one of them. */
class SessionUseCase(private val api: ServerApi, private val contents: ContentRepository) {

    /** The unit after a registration (null when it failed), and how the registration ended. */
    class Update(val key: Lesson?, val data: ErrorResult)

    private val courseOfUnit = HashMap<Int, Int>()

    /** The unit with its sessions, from the server. */
    fun i(unitId: Int, courseId: Int, forceUpdate: Boolean): Observable<Box<Lesson>> {
        courseOfUnit[unitId] = courseId
        return api.fetchDetailById(unitId, courseId).map { Box(it) }
    }

    fun updateRegistration(sessionId: Int, unitId: Int, action: RegistrationAction): Observable<Update> {
        val request = ILTRegistrationRequestJson()
        request.courseId = courseOfUnit[unitId] ?: 0
        request.unitId = unitId
        request.sessionId = sessionId
        request.action = action
        return contents.fetchVersions(listOf(request))
            .flatMap { i(unitId, request.courseId, true) }
            .map<Update> { Update(it.value, ErrorResult.Success(it.value?.getSchedule())) }
            .onErrorReturn { Update(null, ErrorResult.Error(RegistrationError(errorType(it), it))) }
    }

    /** The server's error code (`{"error": "session_full"}`) as the screen tells it. */
    private fun errorType(error: Throwable): ErrorType {
        val http = generateSequence(error) { it.cause }.filterIsInstance<HttpException>().firstOrNull() ?: return ErrorType.UNKNOWN
        val code = runCatching {
            JsonParser.parseString(http.response()?.errorBody()?.string()).asJsonObject.get("error").asString
        }.getOrNull()
        return ErrorType.values().firstOrNull { it.name.equals(code, ignoreCase = true) } ?: ErrorType.UNKNOWN
    }
}

val Lesson.status: ProgressStatus? get() = getProgressStatus()
