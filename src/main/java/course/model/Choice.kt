package course.model

interface Choice {
    fun getKey(): String?
    fun getValue(): String?
    fun getText(): String?
    fun getSortOrder(): Int?

}
