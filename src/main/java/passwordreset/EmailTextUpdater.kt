/*
 * Writes a string into the email edit field using setTextIfChanged.
 */
package passwordreset

import app.rx.state.setTextIfChanged

class EmailTextUpdater(private val fragment: PasswordResetFragment) : (String) -> Unit {
    override fun invoke(s: String) {
        setTextIfChanged(fragment.binding.editEmail, s, false)
    }
}
