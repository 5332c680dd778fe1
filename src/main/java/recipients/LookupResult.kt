package recipients

/**
 * The recipients found by a discussion recipient search.
 */
data class LookupResult(val recipients: SearchRecipients)
