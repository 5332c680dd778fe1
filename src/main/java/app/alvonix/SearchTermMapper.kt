/*
 * Returns Config(true, true) for every search term, whatever its value.
 */
package app.alvonix

import app.html.RefreshController
import app.html.ToggleState

val SearchTermMapper: (String) -> ToggleState = { RefreshController.Config(true, true) }
