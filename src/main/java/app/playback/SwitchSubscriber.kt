package app.playback

import app.sync.DefaultContentAndProgressSynchronizer
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Consumer
import users.User

/**
 * Takes the signed-in user the synchronizer loaded: a user who must still accept the domain's
 * terms of service makes the TERMS session event go out. As an Observable source (kind 9, [owner]
 * a URL) it emits the URL the cookie provider fetches, then completes.
 */
class SwitchSubscriber(private val owner: Any, private val kind: Int) : Consumer<Any>, ObservableOnSubscribe<String> {

    override fun subscribe(emitter: ObservableEmitter<String>) {
        emitter.onNext(owner as String)
        emitter.onComplete()
    }

    override fun accept(value: Any) {
        val synchronizer = owner as DefaultContentAndProgressSynchronizer
        val user = value as User
        if (user.termsOfServiceRestriction == true && user.termsOfServiceAccepted != true) {
            synchronizer.eventBus.broadcast("com.epignosishq.action.USER_SESSION.TERMS", null)
        }
    }
}
