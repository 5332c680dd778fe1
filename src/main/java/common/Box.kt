package common

/**
 * Holds a value that may be null, so it can travel through streams that do not accept null.
 */
data class Box<out T>(val value: T?)
