package com.ixnolor.android.core.platform.data.entities.generated.user.responses

/**
 * A user's events (timeline) as the server sends them.
 */
class UserEventsResponseJson
