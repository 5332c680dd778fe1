package comments

import qf.Rating

/** A row of a topic: its post, how many liked it and whether the user did, and whether it replies to a comment. */
data class Comment(val post: Rating, val likes: Int, val liked: Boolean, val isReply: Boolean)
