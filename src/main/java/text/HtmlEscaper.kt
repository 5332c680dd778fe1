package text

/**
 * Regex helpers for pulling parts out of markup and URLs.
 */
object HtmlEscaper {

    /**
     * The given group of the first match of pattern in input, or null when nothing matches or
     * the group took no part in the match.
     */
    @JvmStatic
    fun findGroup(input: String, pattern: String, group: Int, options: Set<RegexOption>): String? {
        return Regex(pattern, options).find(input)?.groups?.get(group)?.value
    }
}
