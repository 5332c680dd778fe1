package app.alvonix

/** Pairs whether a first page and whether a next page is loading. */
val LoadingCombiner: (Boolean, Boolean) -> Pair<Boolean, Boolean> = { first, next -> first to next }
