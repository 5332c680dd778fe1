package recipients

/**
 * The recipients found by a message or discussion recipient search.
 */
interface SearchRecipients
