package course.model

interface Timestamps {
    fun getCreated(): Int
    fun getUpdated(): Long
    fun getAccessed(): Int
}
