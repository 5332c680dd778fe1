package app.playback

import app.network.AuthErrorType
import app.sync.DefaultContentAndProgressSynchronizer
import io.reactivex.rxjava3.functions.Consumer
import retrofit2.HttpException

/**
 * Loading the signed-in user failed: a session the server no longer knows (401) is signed out; a
 * client the server finds too old (426) stops the periodic work and CLIENT_TOO_OLD goes out;
 * anything else is logged.
 */
class SwitchFunction(private val owner: Any, private val kind: Int) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        val synchronizer = owner as DefaultContentAndProgressSynchronizer
        when ((error as? HttpException)?.code()) {
            401 -> synchronizer.userSession.refresh(errorType = AuthErrorType.SignedOutByServer)
            426 -> {
                synchronizer.clientTooOld = true
                synchronizer.eventBus.broadcast("com.epignosishq.action.CLIENT_TOO_OLD", null)
            }
            else -> synchronizer.log.error(error, "Loading the signed-in user failed")
        }
    }
}
