package discussion

/** The keys under which the discussion screens hand results back through the navigator. */
object ResultKeys {
    const val REPLY_RESULT = "discussion.reply"
}
