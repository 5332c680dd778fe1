/*
 * Casts a Box's value to Rating; a null value or any other type throws.
 */
package app.discussion.comment

import ji.Box
import qf.Rating

object PostValueMapper : (Box<*>) -> Rating {
    override fun invoke(value: Box<*>): Rating = value.value!! as Rating
}
