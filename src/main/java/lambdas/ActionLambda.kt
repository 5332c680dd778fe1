package lambdas

import android.view.View
import io.reactivex.rxjava3.functions.Consumer
import login.LoginFragment

/** The login screen's side effects on stream elements, chosen by case. */
class ActionLambda(private val target: Any, private val case: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (case) {
            // A retry hides the retry button and the error it came with.
            5 -> (target as LoginFragment).let {
                it.binding.buttonRetry.visibility = View.GONE
                it.setErrorVisible(false)
            }
        }
    }
}
