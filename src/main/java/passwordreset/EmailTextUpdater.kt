package passwordreset

import androidx.appcompat.widget.o_2

/**
 * Uses the fragment's binding, so it needs a live view.
 */
class EmailTextUpdater(private val fragment: PasswordResetFragment) : (String) -> Unit {
    override fun invoke(s: String) {
        o_2.p0(fragment.binding.editEmail, s, false)
    }
}
