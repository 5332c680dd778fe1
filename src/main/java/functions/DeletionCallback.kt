package functions

import com.ixnolor.android.core.platform.data.entities.generated.server.SimpleSuccessResponseJson
import io.reactivex.rxjava3.functions.Function

/**
 * A delete call that failed counts as a refused one (success false).
 */
class DeletionCallback(private val owner: Any, private val kind: Int) : Function<Throwable, SimpleSuccessResponseJson> {
    override fun apply(error: Throwable): SimpleSuccessResponseJson = SimpleSuccessResponseJson()
}
