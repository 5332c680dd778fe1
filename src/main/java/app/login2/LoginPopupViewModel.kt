/*
 * Holds the popup's login state and reacts to a switch to the same account. At construction it
 * logs the screen and registers an event-bus listener that feeds a subject, which routes through a
 * router subscriber. On clearing, it clears deep-link data for non-local logins and unregisters
 * the listener.
 */
package app.login2

import app.auth.LoginType
import app.base.ToggleController
import util.ErrorReporter
import app.deeplink.DeepLinker
import navigation.CacheManager
import app.playback.RouterSubscriber
import com.ixnolor.android.core.platform.util.EventBus
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.UUID

class LoginPopupViewModel(
    crashLog: ErrorReporter,
    private val deepLinker: DeepLinker,
    private val eventBus: EventBus,
    router: CacheManager
) : ToggleController() {

    private val sessionSwitchSubject = PublishSubject.create<Unit>()
    private var sessionListenerId: UUID? = null
    init {
        crashLog.log("SCREEN: Login Pop-Up")
        sessionListenerId =
            eventBus.register("com.epignosishq.action.USER_SESSION.SWITCH_TO_SAME_ACCOUNT") {
                sessionSwitchSubject.onNext(Unit)
            }

        // take(1) ends the chain after the first switch, so later events never route again.
        sessionSwitchSubject
            .take(1L)
            .subscribe(RouterSubscriber(router, 5), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
    }

    val state = State()

    override fun onCleared() {
        if (state.loginType != LoginType.LOCAL) {
            deepLinker.clear(false)
        }
        sessionListenerId?.also {
            eventBus.unregister(it)
            disposables.dispose()
        }

    }

    data class State(var domain: String = "", var loginType: LoginType = LoginType.DOMAIN)
}
