/*
 * Declares start and pause controls plus an active flag with a getter.
 */
package unit

interface PlaybackControl {
    fun start()
    fun pause()
    fun setActive(value: Boolean)
    fun isActive(): Boolean
}
