package app.playback

import com.ixnolor.android.core.platform.data.entities.generated.server.SimpleSuccessResponseJson
import io.reactivex.rxjava3.functions.Function

/**
 * Whether a server call that only succeeds or fails succeeded.
 */
class MultiMapper private constructor() : Function<SimpleSuccessResponseJson, Boolean> {
    override fun apply(response: SimpleSuccessResponseJson): Boolean = response.success

    companion object {
        @JvmField
        val DEFAULT = MultiMapper()
    }
}
