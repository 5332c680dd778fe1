package com.ixnolor.android.core.platform.data.entities.generated.user.responses

import com.ixnolor.android.core.domain.entities.user.responses.UserEvent
import terms.TermsSummary

/**
 * A user's events (timeline) as the server sends them.
 */
class UserEventsResponseJson : TermsSummary {
    override var events: List<UserEventJson> = emptyList()
}
