/*
 * Declares prerequisite rules: a mode, a test scope, passing and failing scores, included and
 * excluded names, and primary and fallback rules.
 */
package course.model

interface Rules {
    fun getPassingScores(): List<Score?>?
    fun getScope(): TestScope?
    fun getFailingScores(): List<Score?>?
    fun isStrict(): Boolean?
    fun getMinItems(): Int?
    fun getPrerequisiteMode(): PrerequisiteMode?
    fun getIncludedNames(): List<Named?>?
    fun getExcludedNames(): List<Named?>?

    fun getPrimaryRules(): List<model.Rule>?
    fun getFallbackRules(): List<model.Rule>?
}
