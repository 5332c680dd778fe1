package app.terms

import androidx.fragment.app.FragmentActivity
import app.helpers.postOnMainThread
import com.ixnolor.android.core.platform.util.EventBus
import unit.UserSession

/**
 * Listens for the session's TERMS event (a signed-in user must still accept the terms of service)
 * and shows TermsFragment over the attached activity's screens until it dismisses itself.
 */
class TermsListener(eventBus: EventBus) {

    private var activity: FragmentActivity? = null

    init {
        eventBus.register(UserSession.TERMS) { postOnMainThread(::show) }
    }

    fun attach(activity: FragmentActivity) {
        this.activity = activity
    }

    fun detach(activity: FragmentActivity) {
        if (this.activity === activity) this.activity = null
    }

    private fun show() {
        val fragments = activity?.supportFragmentManager ?: return
        if (fragments.isStateSaved || fragments.findFragmentByTag(TAG) != null) return
        val terms = TermsFragment()
        fragments.beginTransaction().add(android.R.id.content, terms, TAG).commitNow()
        SetOnDismissAction(terms) { fragments.beginTransaction().remove(terms).commitAllowingStateLoss() }()
    }

    companion object {
        const val TAG = "TermsFragment"
    }
}
