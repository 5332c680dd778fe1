package course.model

/**
 * Every setting may be null, including the flags, so an unset Boolean is not the same as false.
 */
interface CourseSettings {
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
}
