package app.alvonix

/** Pairs the last loaded user's id with the search term. */
val UserIdWithSearchTerm: (Int, String) -> Pair<Int, String> = { id, term -> id to term }
