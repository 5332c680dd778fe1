/*
 * Passes each completion flag to the fragment's handleFinishResult.
 */
package app.test.ui

class TestCompletedHandler(val receiver: TestFragment) : (Boolean) -> Unit {
    override fun invoke(rate: Boolean) {
        receiver.handleFinishResult(rate)
    }
}
