package unit

import app.network.AuthErrorType
import common.Box
import io.reactivex.rxjava3.subjects.BehaviorSubject as a_2
import io.reactivex.rxjava3.core.Observable as j_2
import usecases.Resource
import users.User

interface UnitRepository {
    fun fetchAll(force: Boolean): j_2<Resource>
    fun configure(keepPrevious: Boolean, clearKey: Boolean)
    fun fetchCourse(courseId: String, resource: String, force: Boolean, branch: String? = null): j_2<Resource>
    fun observeState(): a_2<Box<User>>
    /**
     * With no arguments this is a soft refresh with errorType None.
     */
    fun refresh(
        hard: Boolean = false,
        errorType: AuthErrorType = AuthErrorType.None
    )
    fun fetchCourseByCode(code: String, resource: String?, force: Boolean): j_2<Resource>
    /**
     * A plain synchronous check, unlike the stream-returning members.
     */
    fun isReady(): Boolean
}
