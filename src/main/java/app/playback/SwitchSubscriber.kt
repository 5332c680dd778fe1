package app.playback

import app.sync.DefaultContentAndProgressSynchronizer
import io.reactivex.rxjava3.functions.Consumer
import users.User

/**
 * Takes the signed-in user the synchronizer loaded: a user who must still accept the domain's
 * terms of service makes the TERMS session event go out.
 */
class SwitchSubscriber(private val owner: Any, private val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        val synchronizer = owner as DefaultContentAndProgressSynchronizer
        val user = value as User
        if (user.termsOfServiceRestriction == true && user.termsOfServiceAccepted != true) {
            synchronizer.eventBus.broadcast("com.epignosishq.action.USER_SESSION.TERMS", null)
        }
    }
}
