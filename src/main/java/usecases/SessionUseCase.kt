package usecases

/**
 * Whether a user is signed in.
 */
interface SessionUseCase {
    fun isLoggedIn(): Boolean
}
