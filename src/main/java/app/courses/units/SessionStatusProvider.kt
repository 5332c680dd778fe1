/*
 * Reports whether the user is logged in by asking the unit repository whether the session is
 * ready.
 */
package app.courses.units

import unit.UnitRepository
import usecases.SessionUseCase

class SessionStatusProvider(private val userSession: UnitRepository) : SessionUseCase {

    override fun isLoggedIn(): Boolean {
        return userSession.isReady()
    }
}
