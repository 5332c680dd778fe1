package course.model

interface ProgressSink {
    fun setCompleted(value: Int?)
    fun isFinished(): Boolean?
    fun getCompleted(): Int?
    fun setFinished(value: Boolean?)
}
