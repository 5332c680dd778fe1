package discussion

import discussions.DiscussionTopicJson

/** The topic the screen shows, once known. */
class DiscussionSingleResult(val discussion: DiscussionTopicJson?)
