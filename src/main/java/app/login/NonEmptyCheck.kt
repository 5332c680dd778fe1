/*
 * True for any string with at least one character.
 */
package app.login

internal object NonEmptyCheck : (String) -> Boolean {
    override fun invoke(it: String): Boolean {
        return it.isNotEmpty()
    }
}
