/*
 * Declares a lesson's schedule: its Progress and a list of modules, any of which may be null.
 */
package course.model

interface Schedule {
    fun getProgress(): Progress?
    fun getModules(): List<Module?>?
}
