package com.ixnolor.android.core.platform.data.entities.generated.unit

/**
 * A course's rules: unit order, prerequisites, what completes the course and what makes its
 * score. The *Cache fields are local only and are not sent.
 */
class UnitRulesJson {
    @JvmField var traversalRule: String? = null
    @JvmField var prerequisites: List<PrerequisiteJson>? = null
    @Transient @JvmField var prerequisitesCache: List<PrerequisiteJson>? = null
    @JvmField var completionPrerequisites: List<PrerequisiteJson>? = null
    @Transient @JvmField var completionPrerequisitesCache: List<PrerequisiteJson>? = null
    @JvmField var completionRule: String? = null
    @JvmField var completionPercentage: Int? = null
    @JvmField var completionUnits: List<TerseUnitJson>? = null
    @Transient @JvmField var completionUnitsCache: List<TerseUnitJson>? = null
    @JvmField var scoreRule: String? = null
    @JvmField var scoreUnits: List<TerseUnitJson>? = null
    @Transient @JvmField var scoreUnitsCache: List<TerseUnitJson>? = null
}
