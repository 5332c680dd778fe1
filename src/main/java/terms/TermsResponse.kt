package terms

/**
 * A domain's terms of service as shown to the signed-in user.
 */
interface TermsResponse {
    fun html(): String?

    /** The user must accept the terms before using the domain. */
    fun required(): Boolean?

    /** The user has accepted the terms. */
    fun accepted(): Boolean?
}
