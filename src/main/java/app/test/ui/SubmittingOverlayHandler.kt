/*
 * Shows or hides the fragment's loading overlay from each Boolean it receives.
 */
package app.test.ui

class SubmittingOverlayHandler(val receiver: TestFragment) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) {
        receiver.setLoadingOverlay(v)
    }
}
