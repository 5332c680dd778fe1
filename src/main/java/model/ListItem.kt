package model

import courses.ReviewDetails

/** A row of the course list: a course or the header of a category. */
sealed class ListItem {
    abstract fun id(): Int

    data class CourseItem(val course: ReviewDetails) : ListItem() {
        override fun id() = course.id
    }

    data class CategoryItem(val category: Category) : ListItem() {
        override fun id() = category.id
    }
}
