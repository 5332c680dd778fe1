/*
 * Clears the view model's deep linker, ignoring whatever value triggered it.
 */
package app.login

internal class DeepLinkReset(private val viewModel: LoginViewModel) : (Any) -> Unit {
    override fun invoke(it: Any) {
        viewModel.deepLinker.clear()
    }
}
