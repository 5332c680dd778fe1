package course.model

/**
 * The instructor-led part of a unit: the learner's progress and the modules (session groups) offered.
 */
interface SessionGroupBase {
    fun progress(): Progress?
    fun modules(): List<Module>
}
