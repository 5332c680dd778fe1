package app.course.sync

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Stores the server's course list in place of the stored courses, then passes the list on.
 */
class CourseListSaver(private val owner: CourseRepository, private val kind: Int) :
    Function<List<courses.Course>, ObservableSource<List<courses.Course>>> {

    override fun apply(courses: List<courses.Course>): ObservableSource<List<courses.Course>> =
        owner.dbCourses.prepareUploads(courses).map { courses }
}
