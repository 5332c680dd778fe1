/*
 * Declares an object that carries an ErrorCode, reached through EventSource.getHolder.
 */
package course.model

interface EventHolder {
    fun getErrorCode(): ErrorCode?

}
