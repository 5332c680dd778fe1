package search

import app.quiz2.CourseUnit
import course.Course

/**
 * A unit found by a search, with its course (without units).
 */
data class SearchResult(val unit: CourseUnit, val course: Course)
