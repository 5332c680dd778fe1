/*
 * Holds the user events that UsersRepository's fetchSummary gets from the users API.
 */
package terms

import com.ixnolor.android.core.domain.entities.user.responses.UserEvent

/**
 * A user's events.
 */
interface TermsSummary {
    val events: List<UserEvent>
}
