/*
 * Writes each emitted email text into the view model's email field.
 */
package passwordreset

class EmailSetter(private val viewModel: PasswordResetViewModel) : (String) -> Unit {
    override fun invoke(s: String) {
        viewModel.email = s
    }
}
