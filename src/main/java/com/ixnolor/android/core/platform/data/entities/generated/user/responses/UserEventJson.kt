package com.ixnolor.android.core.platform.data.entities.generated.user.responses

import com.ixnolor.android.core.domain.entities.user.responses.UserEvent

/**
 * One event of a user's timeline as the server sends it.
 */
class UserEventJson : UserEvent
