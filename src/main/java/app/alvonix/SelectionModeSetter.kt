/*
 * Stores each emitted selection mode in the fragment for the adapter.
 */
package app.alvonix

class SelectionModeSetter(private val fragment: AlvoNixFragment) : (Boolean) -> Unit {

    override fun invoke(enabled: Boolean) {
        fragment.selectionEnabled = enabled
    }
}
