/*
 * Keeps the search term from a first load, discarding the Unit.
 */
package app.alvonix

val SearchTermKeeperOther: (Unit, String) -> String = { _, searchTerm -> searchTerm }
