/*
 * Declares a reference to a test by code and id, with an optional Counter.
 */
package course.model

interface TestRef {
    fun getCode(): String
    fun getId(): String
    fun getCounter(): Counter?
}
