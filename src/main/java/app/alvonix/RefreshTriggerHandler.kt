/*
 * Calls the fragment's retry() on every refresh trigger.
 */
package app.alvonix

class RefreshTriggerHandler(private val fragment: AlvoNixFragment) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        fragment.retry()
    }
}
