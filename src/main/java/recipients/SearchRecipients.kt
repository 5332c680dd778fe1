package recipients

/**
 * The recipients found by a message or discussion recipient search.
 */
interface SearchRecipients {
    /** The users, groups, courses and branches found. */
    fun found(): List<messages.MessageRecipient>
}
