/*
 * Declares an object, read from a lesson, that exposes only a label.
 */
package course.model

interface Retrier {
    fun getLabel(): String?

}
