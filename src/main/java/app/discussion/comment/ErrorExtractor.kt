/*
 * Casts a Box's value to Throwable; a null value throws.
 */
package app.discussion.comment

import ji.Box

object ErrorExtractor : (Box<*>) -> Throwable {
    override fun invoke(value: Box<*>): Throwable {
        return value.value!! as Throwable
    }
}
