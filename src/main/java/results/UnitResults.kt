package results

import app.quiz2.CourseUnit
import courses.ReviewDetails

/** Units found by a search. */
object UnitResults {
    /** A unit found by a search, with the course it belongs to. */
    data class UnitResult(val unit: CourseUnit, val course: ReviewDetails)
}
