package unit

import course.model.CourseAccessState
import io.reactivex.rxjava3.core.Observable as j_2

interface RangeFetcher {
    /**
     * Returns one CourseAccessState for the whole from–to range, not one per item.
     */
    fun fetchRange(from: Int, to: Int): j_2<CourseAccessState>
}
