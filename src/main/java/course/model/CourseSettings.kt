/*
 * Describes a course's configuration as a read-only bundle in which every getter and property is
 * nullable, so each reader must choose its own default for a missing value. It groups attempt and
 * time limits, scoring thresholds, display switches, the Access record, and the PassRule and
 * ResultPolicy enums that govern results. Lesson.getCourseSettings and QuestionBase.getOptions
 * both return this type, so the same shape serves a lesson's settings and a question's options.
 */
package course.model

/**
 * The interface declares no setters, so callers can only read these values through it. Flags use
 * the is prefix and return Boolean?, so null stays distinct from false.
 */
interface CourseSettings {
    /**
     * A check such as isAllowGuests() == true treats both null and false as not allowed, while
     * isAllowGuests() != false treats null as allowed.
     */
    fun isAllowGuests(): Boolean?
    fun getMaxAttempts(): Int?
    fun isShowProgress(): Boolean?
    fun isShowCertificate(): Boolean?
    fun getCertificateText(): String?
    fun isAllowComments(): Boolean?
    fun getPageSize(): Int?
    fun isAllowDownload(): Boolean?
    fun getFooter(): String?
    fun getResultPolicy(): ResultPolicy?
    fun isAutoSave(): Boolean?
    fun isRandomOrder(): Boolean?
    fun getCoverImage(): String?
    fun getThemeColor(): String?
    fun getTimeLimit(): Int?
    fun isRequireLogin(): Boolean?
    fun getRetries(): Int?
    fun getLogo(): String?
    fun isShowScores(): Boolean?
    fun isAllowSkip(): Boolean?
    fun getSortOrder(): Int?
    fun isNotifyOnComplete(): Boolean?
    fun isFeatured(): Boolean?
    fun isHidden(): Boolean?
    fun getLanguage(): String?
    fun isPublic(): Boolean?
    fun getSlug(): String?
    fun isCertified(): Boolean?
    fun isArchived(): Boolean?
    fun getAccess(): Access?
    fun isMandatory(): Boolean?
    fun getPassingScore(): Int?
    fun getMaxScore(): Int?
    fun getCategory(): String?
    fun getAuthor(): String?
    fun getDurationMinutes(): Int?
    fun getPassRule(): PassRule?
    fun isEnabled(): Boolean?
    fun getSubtitle(): String?
    fun getLabel(): String?
    /** The report's switches: the right answers (when, by [getPassRule]), the given answers, right or wrong per question. */
    fun getShowAnswers(): Boolean?
    fun getShowResults(): Boolean?
    fun getFeedbackEnabled(): Boolean?

    // The course-level settings that are copied to a UnitRecord.
    val id: Int?
    val unitModel: String?
    val useCourseAccessTime: Boolean?
    val subscriptionPaymentsReason: String?
    val isParentVisible: Boolean?
    val directCommentsEnabled: Boolean?
    val allowLogin: Boolean?
    val courseId: Int?
    val acceptTerms: Boolean?
    val isTokenValid: Boolean?
    val offlineTest: String?
    val isOfflineTest: Boolean?
    val requiresManagerApproval: Boolean?
    val publishForAllUsers: Boolean?
    val appliedFilters: String?
    val isForAllUsers: Boolean?
    val supportedLocales: String?
    val displayedProgressInfo: String?
    val coursePublish: Boolean?
    val copyNotAllowed: Boolean?
    val skillCredits: Int?
    val publishForAllGroups: Boolean?
    val isGivesTrueLink: Boolean?
    val recollectWrong: Boolean?
    val isPartialVisible: Boolean?
    val resolution: String?
    val supportLink: String?
    val courseType: String?
    val prerequisiteCoursesLatestVersion: Boolean?
    val status: String?
    val courseVersion: Int?
    val courseColorVersion: Int?
    val supportLinkLabel: String?
    val acceptTermsEnabled: Boolean?
    val displayedProgressMode: String?
    val acceptTermsType: String?
    val requiresLicenseKey: Boolean?
    val termsAndConditions: String?
    val defaultStudentExpiration: Int?

    // The unit-level content settings read by the content-type rules.
    val url: String?
    val providerName: String?
    val scormPackage: String?
    val requiresCompletion: Boolean?
    val shuffleEnabled: Boolean?
    val randomizeQuestions: Boolean?
}
