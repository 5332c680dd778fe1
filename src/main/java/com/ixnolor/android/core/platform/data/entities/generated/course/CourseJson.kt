/*
 * Plain holder for one course's server data, filled field by field, with id defaulting to 0 and
 * every other field null when not sent. Units, rules and availability each have a transient *Cache
 * twin of the same type beside the sent value.
 */
package com.ixnolor.android.core.platform.data.entities.generated.course

import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitRulesJson
import courses.Course

/**
 * A course as the server sends it, with its units, rules and availability. The *Cache fields are
 * local only and are not sent.
 */
class CourseJson : Course {
    /**
     * id and name implement Course; most of the other fields are exposed as JVM fields.
     */
    override var id: Int = 0
    override var name: String? = null
    @JvmField var internalName: String? = null
    @JvmField var price: Double? = null
    @JvmField var categoryForumUrl: String? = null
    @JvmField var categoryDescription: String? = null
    @JvmField var license: String? = null
    @JvmField var categoryLogoUrl: String? = null
    @JvmField var toEvenValue: String? = null
    var description: String? = null
    @JvmField var isPrivate: Boolean? = null
    @JvmField var createdAt: String? = null
    @JvmField var code: String? = null
    @JvmField var archivedAt: String? = null
    @JvmField var credits: Int? = null
    @JvmField var createdByUserId: Int? = null
    @JvmField var categoryInheritRules: Boolean? = null
    @JvmField var categoryId: Int? = null
    @JvmField var thumbLocation: String? = null
    @JvmField var paypal: Boolean? = null
    @JvmField var priceCurrency: String? = null
    @JvmField var allowGuest: Boolean? = null
    @JvmField var allowSelfEnrollment: Boolean? = null
    @JvmField var allowSelfUnenrollment: Boolean? = null
    @JvmField var disableDiscussion: Boolean? = null
    @JvmField var hideProgress: Boolean? = null
    @JvmField var requireConfirmation: Boolean? = null
    @JvmField var categoryName: String? = null
    @JvmField var categoryCode: String? = null
    /**
     * Null when the server omits units, which is distinct from an empty list.
     */
    @JvmField var units: List<CourseUnitJson>? = null
    @Transient @JvmField var unitsCache: List<CourseUnitJson>? = null
    @JvmField var rules: UnitRulesJson? = null
    @Transient @JvmField var rulesCache: UnitRulesJson? = null
    @JvmField var level: Int? = null
    @JvmField var timeLimit: Int? = null
    @JvmField var shared: Boolean? = null
    @JvmField var sharedUrl: String? = null
    @JvmField var availability: AvailabilityJson? = null
    @Transient @JvmField var availabilityCache: AvailabilityJson? = null
    @JvmField var status: String? = null
    @JvmField var introVideoUrl: String? = null
}
