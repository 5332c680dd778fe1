/*
 * Reads the view model's stored email, used to refill the email field.
 */
package passwordreset

class EmailGetter(private val viewModel: PasswordResetViewModel) : (Unit) -> String {
    override fun invoke(unused: Unit): String = viewModel.email
}
