package course.model

interface Choice {
    fun secondary(): String?
    fun tertiary(): String?
    fun text(): String?
    fun position(): Int?

}
