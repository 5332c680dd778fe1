package app.alvonix

import app.html.RefreshController

/**
 * Ignores the term, so every search gives the same state with both flags true.
 */
val SearchTermMapper: (String) -> RefreshController.ToggleState = { RefreshController.ToggleState(true, true) }
