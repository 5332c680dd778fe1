package com.ixnolor.android.core.domain.entities.user.responses

/**
 * One event of a user's timeline.
 */
interface UserEvent
