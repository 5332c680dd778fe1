/*
 * Passes only on its first call per view model by flipping the initialized flag; later calls
 * return false.
 */
package app.login

internal class OneShotGuard(private val viewModel: LoginViewModel) : (Unit) -> Boolean {
    override fun invoke(it: Unit): Boolean {
        val complete = viewModel.initialized
        if (!complete) {
            viewModel.initialized = true
        }
        return !complete
    }
}
