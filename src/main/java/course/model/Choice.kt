package course.model

interface Choice {
    fun secondary(): String?
    fun tertiary(): String?
    fun text(): String?
    fun position(): Int?
    // An access item's role and flags
    val roleType: String?
    val contactRecordId: Int?
    val isVisibleInNavigation: Boolean?
    val isTeacherMode: Boolean?
}
