package login

import java.lang.ref.WeakReference

/** Forgets the screen's domain when the session signs out, while the view model lives. */
class SessionEventListener(private val reference: WeakReference<LoginViewModel>) : (Map<String, Any?>?) -> Unit {
    override fun invoke(data: Map<String, Any?>?) {
        val vm = reference.get() ?: return
        if (vm.state.activeRequest == null) vm.state.domain = null
    }
}
