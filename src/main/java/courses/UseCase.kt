package courses

import api.ServerApi
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitUpdateJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitUpdateResponseJson
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import schedulers.Schedulers

/** Sends unit progress updates to the server. */
class UseCase(private val serverApi: ServerApi, private val schedulers: Schedulers) {
    /** The server's new state of each updated unit, by unit id; answered on the main thread. */
    fun updateUnit(updates: List<UnitUpdateJson>): Observable<Map<String, UnitUpdateResponseJson>> =
        serverApi.fetchMap(updates).subscribeOn(schedulers.network()).observeOn(AndroidSchedulers.mainThread())
}
