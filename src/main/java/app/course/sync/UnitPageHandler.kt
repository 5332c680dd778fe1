package app.course.sync

import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Stores the units of a server page, each at its place in the page, and passes the page on.
 */
class UnitPageHandler(
    private val owner: CourseRepository,
    private val page: Int,
    private val kind: Int
) : Function<List<CourseUnitJson>, ObservableSource<List<CourseUnitJson>>> {

    override fun apply(units: List<CourseUnitJson>): ObservableSource<List<CourseUnitJson>> = Observable.fromCallable {
        units.forEachIndexed { position, unit -> owner.dbCourses.setFilter(unit, position) }
        units
    }
}
