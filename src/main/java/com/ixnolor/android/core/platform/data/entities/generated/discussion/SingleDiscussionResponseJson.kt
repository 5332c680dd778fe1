package com.ixnolor.android.core.platform.data.entities.generated.discussion

import discussions.DiscussionTopicJson

/**
 * The server's answer holding one discussion topic.
 */
class SingleDiscussionResponseJson {
    @JvmField var success: Boolean = false
    @JvmField var data: DiscussionTopicJson? = null
}
