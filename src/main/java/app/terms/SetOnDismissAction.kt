/*
 * When invoked, stores the given callback as the dismiss action in the fragment's view-model
 * state.
 */
package app.terms

class SetOnDismissAction constructor(
    private val fragment: TermsFragment,
    private val onDismiss: () -> Unit,
): () -> Unit {
    override fun invoke() {
        fragment.viewModel.state.onDismiss = onDismiss
    }
}
