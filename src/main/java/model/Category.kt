package model

import courses.ReviewDetails

/** The category of a course, taken from the course. */
data class Category(val id: Int, val name: String?) {
    constructor(course: ReviewDetails) : this(course.categoryId, course.categoryName)
}
