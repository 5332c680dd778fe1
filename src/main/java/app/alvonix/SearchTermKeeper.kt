/*
 * Keeps the search term from a retry, discarding the Unit.
 */
package app.alvonix

val SearchTermKeeper: (Unit, String) -> String = { _, searchTerm -> searchTerm }
