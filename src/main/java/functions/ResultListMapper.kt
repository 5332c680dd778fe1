/*
 * Passes the server's records of the unit views sent on unchanged, typed as ratings, through one
 * shared stateless instance.
 */
package functions

import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitViewedUpdateResponseJson
import course.model.Rating
import io.reactivex.rxjava3.functions.Function

/**
 * The server's records of the unit views sent.
 */
class ResultListMapper : Function<List<UnitViewedUpdateResponseJson>, List<Rating>> {
    /**
     * The same list object comes back; nothing is copied or converted.
     */
    override fun apply(records: List<UnitViewedUpdateResponseJson>): List<Rating> = records

    companion object {
        @JvmField
        val instance = ResultListMapper()
    }
}
