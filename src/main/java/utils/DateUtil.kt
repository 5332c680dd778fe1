package utils

/**
 * The clock, in epoch seconds.
 */
class DateUtil {
    fun now(): Long = System.currentTimeMillis() / 1000L
}
