package app.alvonix

/** Passes the loading states while no first page loads (the search bar shows that one). */
val LoadingFilter: (Pair<Boolean, Boolean>) -> Boolean = { !it.first }
