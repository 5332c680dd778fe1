package app.helpers

/**
 * Picks the index to use for a variation under a rule set.
 */
interface IndexResolver {
    fun resolveIndex(variation: Int, ruleSet: String): Int
}
