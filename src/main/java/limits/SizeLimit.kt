package limits

import files.CacheLimit

/**
 * A size limit of [bytes] bytes.
 */
data class SizeLimit(override val bytes: Long) : CacheLimit
