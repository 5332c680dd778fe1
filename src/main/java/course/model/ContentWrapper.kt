package course.model

interface ContentWrapper {
    fun getSection(): Section?
}
