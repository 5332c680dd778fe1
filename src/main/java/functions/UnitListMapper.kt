/*
 * Passes a server page's units on unchanged, typed as lessons, through one shared stateless
 * instance.
 */
package functions

import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import course.model.Lesson
import io.reactivex.rxjava3.functions.Function

/**
 * The units of a server page, as lessons.
 */
class UnitListMapper : Function<List<CourseUnitJson>, List<Lesson>> {
    /**
     * The same list object is returned; nothing is copied.
     */
    override fun apply(units: List<CourseUnitJson>): List<Lesson> = units

    companion object {
        @JvmField
        val instance = UnitListMapper()
    }
}
