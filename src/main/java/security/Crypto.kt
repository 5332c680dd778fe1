package security

import android.util.Base64

/**
 * The encoding of a test's questions between the app and the server: Base64 of the UTF-8 JSON
 * (as the server stand-in sends them; the production scheme is not in the repository).
 */
class Crypto {

    /** The questions' JSON from the server's encoded text; null when the text cannot be read. */
    fun decrypt(encrypted: String): String? = decode(encrypted)

    fun decode(encoded: String): String? = try {
        String(Base64.decode(encoded, Base64.DEFAULT), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        null
    }

    fun encrypt(content: String): String = Base64.encodeToString(content.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
