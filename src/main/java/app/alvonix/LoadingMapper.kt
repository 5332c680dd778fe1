package app.alvonix

/** Whether a next page is loading. */
val LoadingMapper: (Pair<Boolean, Boolean>) -> Boolean = { it.second }
