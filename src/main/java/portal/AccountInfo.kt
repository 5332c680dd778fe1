package portal

/**
 * The signed-in user's account on the domain, as the server describes it.
 */
interface AccountInfo
