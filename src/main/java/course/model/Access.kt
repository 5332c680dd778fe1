/*
 * Declares a course's access data: grant flag, grades and access type.
 */
package course.model

interface Access {
    fun isGranted(): Boolean?
    fun getGrades(): List<Choice>?
    val accessType: String?
}
