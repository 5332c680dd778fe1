package course

import app.quiz2.CourseUnit
import com.ixnolor.android.core.platform.data.entities.generated.course.CourseJson
import io.realm.RealmList
import io.realm.RealmObject

/**
 * A course as stored on the device (Realm), read as a [courses.Course]. Its units are kept in
 * [units] (one CourseUnit each, unitId, unitName and completed set); its availability and
 * prerequisites as the server last sent them.
 */
open class Course : RealmObject(), courses.Course {
    override var id: Int = 0
    override var name: String? = null
    var code: String? = null
    var description: String? = null
    var categoryName: String? = null
    var status: String? = null
    var units: RealmList<CourseUnit> = RealmList()
    var introVideoUrl: String? = null
    var traversalRule: String? = null
    var completionRule: String? = null
    var completionPercentage: Int? = null
    var scoreRule: String? = null
    var thumbLocation: String? = null
    /** When the course opens and closes (ISO-8601). */
    var startsAt: String? = null
    var endsAt: String? = null
    var prerequisites: RealmList<CoursePrerequisite> = RealmList()

    /**
     * A copy that is not stored, without the values of the fields named in [excludedFields]
     * (such as "units"); null copies every field.
     */
    fun unmanagedCopy(excludedFields: List<String>?): Course {
        val copy = Course()
        copy.update(this)
        if (excludedFields?.contains("units") == true) copy.units = RealmList()
        return copy
    }

    /** Takes every value of [course]. */
    fun update(course: Course) {
        id = course.id
        name = course.name
        code = course.code
        description = course.description
        categoryName = course.categoryName
        status = course.status
        units = RealmList<CourseUnit>().apply { addAll(course.units) }
        introVideoUrl = course.introVideoUrl
        traversalRule = course.traversalRule
        completionRule = course.completionRule
        completionPercentage = course.completionPercentage
        scoreRule = course.scoreRule
        thumbLocation = course.thumbLocation
        startsAt = course.startsAt
        endsAt = course.endsAt
        prerequisites = RealmList<CoursePrerequisite>().apply { addAll(course.prerequisites) }
    }

    companion object {
        /** The stored form of [course]: a copy of a stored course, or one built from the server's. */
        fun from(course: courses.Course): Course {
            if (course is Course) return course.unmanagedCopy(null)
            val stored = Course()
            stored.id = course.id
            stored.name = course.name
            if (course is CourseJson) {
                stored.code = course.code
                stored.description = course.description
                stored.categoryName = course.categoryName
                stored.status = course.status
                stored.introVideoUrl = course.introVideoUrl
                stored.traversalRule = course.rules?.traversalRule
                stored.completionRule = course.rules?.completionRule
                stored.completionPercentage = course.rules?.completionPercentage
                stored.scoreRule = course.rules?.scoreRule
                stored.thumbLocation = course.thumbLocation
                stored.startsAt = course.availability?.startsAt
                stored.endsAt = course.availability?.endsAt
                course.rules?.prerequisites?.forEach { stored.prerequisites.add(CoursePrerequisite.from(it)) }
                course.units?.forEach { unit ->
                    stored.units.add(CourseUnit().apply {
                        unitId = unit.id
                        unitName = unit.name
                        visible = unit.isVisible()
                        completed = unit.isCompleted()
                    })
                }
            }
            return stored
        }
    }
}
