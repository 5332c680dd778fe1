package common

import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * View lookups used by the hand-written view bindings: each finds a descendant of the root by id
 * and returns null when there is none.
 */
object ListOps {

    @JvmStatic
    fun findChildViewById(rootView: View, id: Int): View? =
        ViewBindings.findChildViewById(rootView, id)

    @JvmStatic
    fun findChildView(rootView: View, id: Int): View? =
        ViewBindings.findChildViewById(rootView, id)

    @JvmStatic
    fun requireViewById(rootView: View, id: Int): View? =
        ViewBindings.findChildViewById(rootView, id)

    /** True only when the lesson says it is locked. */
    @JvmStatic
    fun isLocked(lesson: course.model.Lesson): Boolean = lesson.isLocked() == true
}
