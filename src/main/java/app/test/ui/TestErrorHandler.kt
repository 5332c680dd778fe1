/*
 * Forwards each TestViewModel.TestError to the fragment's handleError.
 */
package app.test.ui

class TestErrorHandler(val receiver: TestFragment) : (TestViewModel.TestError) -> Unit {
    override fun invoke(error: TestViewModel.TestError) {
        receiver.handleError(error)
    }
}
