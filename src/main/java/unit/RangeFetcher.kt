package unit

import course.model.CourseAccessState
import rl.j_2

interface RangeFetcher {
    /**
     * Returns one CourseAccessState for the whole from–to range, not one per item.
     */
    fun fetchRange(from: Int, to: Int): j_2<CourseAccessState>
}
