/*
 * Declares one query that emits a CourseAccessState for a from–to Int range.
 */
package unit

import course.model.CourseAccessState
import io.reactivex.rxjava3.core.Observable

interface RangeFetcher {
    fun fetchRange(from: Int, to: Int): Observable<CourseAccessState>
}
