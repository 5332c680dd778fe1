package course.model

interface Section {
    fun getTitle(): String?
    fun getOrder(): Int?
    fun getLocalizations(): List<Localized>?
    fun getTestRefs(): List<TestRef>?
    fun getLanguage(): String?
    fun getCode(): String?
    fun getUrl(): String?

}
