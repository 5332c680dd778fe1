package course.availability

/**
 * When a course can be taken: start, end and the time zone they are given in. Any of them may be unset.
 */
interface CourseAvailability {
    fun getStartsAt(): String?
    fun getEndsAt(): String?
    fun getTimeZone(): String?
}
