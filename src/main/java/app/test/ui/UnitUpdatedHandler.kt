/*
 * Passes each updated course unit to the fragment's unitUpdated.
 */
package app.test.ui

import com.ixnolor.android.core.domain.entities.unit.CourseUnit

class UnitUpdatedHandler(val receiver: TestFragment) : (CourseUnit) -> Unit {
    override fun invoke(k: CourseUnit) {
        receiver.unitUpdated(k)
    }
}
