package com.ixnolor.android.core.platform.data.entities.generated.discussion

/**
 * A discussion topic as the server answers after it was posted.
 */
class DiscussionJson {
    @JvmField var id: Int = 0
}
