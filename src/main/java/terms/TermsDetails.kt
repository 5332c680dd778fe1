package terms

/**
 * The answer to accepting the domain's terms of service.
 */
interface TermsDetails {
    /** The server recorded the acceptance. */
    fun accepted(): Boolean
}
