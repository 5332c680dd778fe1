package operators

import app.course.sync.CourseRepository
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitUpdateResponseJson
import course.model.UnitDetail
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import mappers.toUnitUpdateJson

/**
 * Once the unit updates are kept on the device, sends them; the server answers each unit's new
 * status by unit id.
 */
class StatusSaver(
    private val owner: CourseRepository,
    private val updates: List<UnitDetail>,
    private val kind: Int
) : Function<Unit, ObservableSource<Map<String, UnitUpdateResponseJson>>> {

    override fun apply(saved: Unit): ObservableSource<Map<String, UnitUpdateResponseJson>> =
        owner.serverAPI.fetchMap(updates.map { it.toUnitUpdateJson() })
}
