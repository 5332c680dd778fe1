/*
 * Declares course-resource loading as Observables of Resource, by course id, by code or for
 * everything, plus configure, refresh and readiness calls. refresh defaults to a soft call with
 * AuthErrorType.None. observeState returns a BehaviorSubject of Box-wrapped User, so subscribers
 * receive its latest value.
 */
package unit

import app.network.AuthErrorType
import common.Box
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Observable
import usecases.Resource
import users.User

interface UnitRepository {
    fun fetchAll(force: Boolean): Observable<Resource>
    fun configure(keepPrevious: Boolean, clearKey: Boolean)
    fun fetchCourse(courseId: String, resource: String, force: Boolean, branch: String? = null): Observable<Resource>
    fun observeState(): BehaviorSubject<Box<User>>
    fun refresh(
        hard: Boolean = false,
        errorType: AuthErrorType = AuthErrorType.None
    )
    fun fetchCourseByCode(code: String, resource: String?, force: Boolean): Observable<Resource>
    fun isReady(): Boolean
}
