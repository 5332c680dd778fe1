/*
 * Maps a test unit's settings from the server onto the broader CourseSettings interface, so test
 * settings can be read the same way as course settings. Only maxAttempts, passScore and
 * resultPolicy pass straight through. The answer and result switches are folded into the pass
 * rule, the show-answers flag and the show-results flag. Every other member the interface asks for
 * answers null. The raw fields stay public, so code that builds the test's start and result pages
 * can read them directly.
 */
package com.ixnolor.android.core.platform.data.entities.generated.unit

import course.model.Access
import course.model.CourseSettings
import course.model.PassRule
import course.model.ResultPolicy

/**
 * A test unit's settings as the server sends them: the start page's password, snapshot, score and
 * answers switches, the test page's navigation switches, and the attempt rules read as [CourseSettings].
 */
class TestSettingsJson : CourseSettings {
    /**
     * A password, when this is set, can be sent when the test is started through InitiateTestJson.
     */
    @JvmField var requirePassword: Boolean? = null
    @JvmField var requireSnapshot: Boolean? = null
    /**
     * Read back by getFeedbackEnabled; showTotalScore plays no part there.
     */
    @JvmField var showScore: Boolean? = null
    @JvmField var showTotalScore: Boolean? = null
    @JvmField var passedMessage: String? = null
    @JvmField var failedMessage: String? = null
    /**
     * Read by getPassRule and getShowAnswers; when it is true, it overrides showAnswersOnPass.
     */
    @JvmField var showCorrectAnswers: Boolean? = null
    @JvmField var showGivenAnswers: Boolean? = null
    /**
     * Counts only when showCorrectAnswers is not true; then answers are shown only after a pass.
     */
    @JvmField var showAnswersOnPass: Boolean? = null
    @JvmField var surveyResults: Int? = null
    @JvmField var surveyMandatory: Int? = null
    @JvmField var showNavigation: Boolean? = null
    @JvmField var lockAnswers: Boolean? = null
    @JvmField var autoSubmit: Boolean? = null
    @JvmField var maxAttempts: Int? = null
    /**
     * Exposed as getPassingScore; getMaxScore stays null, so a percentage cannot be derived from
     * these settings alone.
     */
    @JvmField var passScore: Int? = null
    @JvmField var resultPolicy: ResultPolicy? = null

    /**
     * The getters below that have no matching server field return null. Through them, a caller
     * cannot tell a switch that is off from one that was never sent.
     */
    override fun isAllowGuests(): Boolean? = null
    override fun getMaxAttempts(): Int? = maxAttempts
    override fun isShowProgress(): Boolean? = null
    override fun isShowCertificate(): Boolean? = null
    override fun getCertificateText(): String? = null
    override fun isAllowComments(): Boolean? = null
    override fun getPageSize(): Int? = null
    override fun isAllowDownload(): Boolean? = null
    override fun getFooter(): String? = null
    override fun getResultPolicy(): ResultPolicy? = resultPolicy
    override fun isAutoSave(): Boolean? = null
    override fun isRandomOrder(): Boolean? = null
    override fun getCoverImage(): String? = null
    override fun getThemeColor(): String? = null
    override fun getTimeLimit(): Int? = null
    override fun isRequireLogin(): Boolean? = null
    override fun getRetries(): Int? = null
    override fun getLogo(): String? = null
    override fun isShowScores(): Boolean? = null
    override fun isAllowSkip(): Boolean? = null
    override fun getSortOrder(): Int? = null
    override fun isNotifyOnComplete(): Boolean? = null
    override fun isFeatured(): Boolean? = null
    override fun isHidden(): Boolean? = null
    override fun getLanguage(): String? = null
    override fun isPublic(): Boolean? = null
    override fun getSlug(): String? = null
    override fun isCertified(): Boolean? = null
    override fun isArchived(): Boolean? = null
    override fun getAccess(): Access? = null
    override fun isMandatory(): Boolean? = null
    override fun getPassingScore(): Int? = passScore
    override fun getMaxScore(): Int? = null
    override fun getCategory(): String? = null
    override fun getAuthor(): String? = null
    override fun getDurationMinutes(): Int? = null
    /**
     * Worked cases: showCorrectAnswers true gives always, whatever showAnswersOnPass holds.
     * Otherwise, showAnswersOnPass true gives passed. When neither is true, the result is null,
     * meaning no rule.
     */
    override fun getPassRule(): PassRule? = if (showCorrectAnswers == true) PassRule.always else if (showAnswersOnPass == true) PassRule.passed else null
    /**
     * Never null: two null flags give false. It is true exactly when getPassRule is non-null, so
     * the two always agree.
     */
    override fun getShowAnswers(): Boolean? = showCorrectAnswers == true || showAnswersOnPass == true
    /**
     * Passes the raw switch through unchanged, so a switch the server did not send stays null.
     */
    override fun getShowResults(): Boolean? = showGivenAnswers
    /**
     * Uses showScore as the feedback switch.
     */
    override fun getFeedbackEnabled(): Boolean? = showScore
    override fun isEnabled(): Boolean? = null
    override fun getSubtitle(): String? = null
    override fun getLabel(): String? = null
    /**
     * These vals are initialised to null and have no setter, so they always read null.
     */
    override val id: Int? = null
    override val unitModel: String? = null
    override val useCourseAccessTime: Boolean? = null
    override val subscriptionPaymentsReason: String? = null
    override val isParentVisible: Boolean? = null
    override val directCommentsEnabled: Boolean? = null
    override val allowLogin: Boolean? = null
    override val courseId: Int? = null
    override val acceptTerms: Boolean? = null
    override val isTokenValid: Boolean? = null
    override val offlineTest: String? = null
    override val isOfflineTest: Boolean? = null
    override val requiresManagerApproval: Boolean? = null
    override val publishForAllUsers: Boolean? = null
    override val appliedFilters: String? = null
    override val isForAllUsers: Boolean? = null
    override val supportedLocales: String? = null
    override val displayedProgressInfo: String? = null
    override val coursePublish: Boolean? = null
    override val copyNotAllowed: Boolean? = null
    override val skillCredits: Int? = null
    override val publishForAllGroups: Boolean? = null
    override val isGivesTrueLink: Boolean? = null
    override val recollectWrong: Boolean? = null
    override val isPartialVisible: Boolean? = null
    override val resolution: String? = null
    override val supportLink: String? = null
    override val courseType: String? = null
    override val prerequisiteCoursesLatestVersion: Boolean? = null
    override val status: String? = null
    override val courseVersion: Int? = null
    override val courseColorVersion: Int? = null
    override val supportLinkLabel: String? = null
    override val acceptTermsEnabled: Boolean? = null
    override val displayedProgressMode: String? = null
    override val acceptTermsType: String? = null
    override val requiresLicenseKey: Boolean? = null
    override val termsAndConditions: String? = null
    override val defaultStudentExpiration: Int? = null
    override val url: String? = null
    override val providerName: String? = null
    override val scormPackage: String? = null
    override val requiresCompletion: Boolean? = null
    override val shuffleEnabled: Boolean? = null
    override val randomizeQuestions: Boolean? = null
}
