/*
 * Turns each reset result into screen feedback: a snackbar on success, the error label on failure.
 */
package passwordreset

import android.view.View
import auth.ResetResult
import com.ixnolor.android.application.R

class ResetResultHandler(private val fragment: PasswordResetFragment) : (ResetResult) -> Unit {
    override fun invoke(result: ResetResult) {
        when (result) {
            ResetResult.SUCCESS -> {
                fragment.binding.textError.visibility = View.GONE
                // Requested with keepOnNavigation set, since SuccessNavigator has already asked
                // the router to go back for this result.
                fragment.resetState.show(
                    fragment.getString(R.string.reset_instructions_sent),
                    R.drawable.ic_check_green_bg,
                    keepOnNavigation = true
                )
            }

            ResetResult.FAILURE -> {
                fragment.binding.textError.visibility = View.VISIBLE
                // The mapper gets null, as no error object comes with the result here.
                fragment.binding.textError.text = fragment.errorMapper.map(null).message
            }

            else -> { /* No Action */
            }
        }
    }
}
