package app.alvonix

/** Pairs the list's request for more with the search term to load it for. */
val NextPageRequest: (Boolean, Pair<Int, String>) -> Pair<Boolean, String> = { more, trigger -> more to trigger.second }
