/*
 * Enumerates login outcomes; of the failures, only an invalid password is named.
 */
package course.model

enum class LoginResult {
    unknown, invalid_password_error
}
