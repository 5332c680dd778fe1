package ne

/** The scope the admin view opens the users list with: all the users of the domain. */
object ScopeType
