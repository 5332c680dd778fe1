/*
 * Realm record of course settings as flat nullable fields with no methods, so each value is read
 * and written directly. The ids are kept as text, and the access rules are held as a linked
 * AccessRecord.
 */
package app.quiz2

import io.realm.RealmObject

/**
 * Realm copy of a course's settings (course.model.CourseSettings); the ids are kept as text.
 */
open class UnitRecord : RealmObject() {
    /**
     * The id and courseId are Strings here, whereas the other records in this package use Int ids.
     */
    var id: String? = null
    var unitModel: String? = null
    var useCourseAccessTime: Boolean? = null
    var subscriptionPaymentsReason: String? = null
    var isParentVisible: Boolean? = null
    var directCommentsEnabled: Boolean? = null
    var allowLogin: Boolean? = null
    var courseId: String? = null
    var acceptTerms: Boolean? = null
    var isTokenValid: Boolean? = null
    var offlineTest: String? = null
    var isOfflineTest: Boolean? = null
    var requiresManagerApproval: Boolean? = null
    var publishForAllUsers: Boolean? = null
    var appliedFilters: String? = null
    var isForAllUsers: Boolean? = null
    var supportedLocales: String? = null
    var displayedProgressInfo: String? = null
    var coursePublish: Boolean? = null
    var copyNotAllowed: Boolean? = null
    var skillCredits: Int? = null
    var publishForAllGroups: Boolean? = null
    var isGivesTrueLink: Boolean? = null
    var recollectWrong: Boolean? = null
    var isPartialVisible: Boolean? = null
    var resolution: String? = null
    var supportLink: String? = null
    var courseType: String? = null
    var prerequisiteCoursesLatestVersion: Boolean? = null
    var status: String? = null
    /**
     * courseVersion and courseColorVersion are separate counters; nothing here keeps them in step.
     */
    var courseVersion: Int? = null
    var courseColorVersion: Int? = null
    var supportLinkLabel: String? = null
    var acceptTermsEnabled: Boolean? = null
    var displayedProgressMode: String? = null
    var acceptTermsType: String? = null
    var requiresLicenseKey: Boolean? = null
    var termsAndConditions: String? = null
    var defaultStudentExpiration: Int? = null
    /**
     * Linked AccessRecord holding the access type and its item records; it stays null until one is
     * assigned.
     */
    var access: AccessRecord? = null
}
