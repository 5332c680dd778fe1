package managers

import com.ixnolor.android.core.platform.data.entities.generated.domain.DomainInfoJson

/**
 * The answer of a domain lookup.
 */
sealed class DomainResult {
    /** The server knows the domain: its [info]. */
    data class Found(val info: DomainInfoJson) : DomainResult()

    /** The text given holds no domain name. */
    object Invalid : DomainResult()

    /** The lookup failed with [error] (an HTTP error such as 404, or no connection). */
    data class Failed(val error: Throwable) : DomainResult()
}
