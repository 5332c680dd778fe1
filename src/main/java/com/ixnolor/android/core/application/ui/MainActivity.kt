package com.ixnolor.android.core.application.ui

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import app.base.BaseFragment
import app.deeplink.DeepLinker
import app.terms.TermsListener
import app.network.AuthErrorType
import com.ixnolor.android.core.platform.util.EventBus
import app.widget.DialogHelper
import com.ixnolor.android.application.R
import navigation.CacheManager
import navigation.NavigationRequest
import java.util.UUID
import screens.Screen
import unit.PlaybackControl
import unit.UnitRepository
import unit.UserSession
import org.koin.android.ext.android.inject

/**
 * The app's one activity: hosts the screens in R.id.main_container, opened by the navigator from
 * the screen registry (Screens.kt), and the dialogs over them.
 */
class MainActivity : AppCompatActivity() {

    private val navigator: CacheManager by inject()
    private val dialogs: DialogHelper by inject()
    private val termsListener: TermsListener by inject()
    private val session: UnitRepository by inject()
    private val events: EventBus by inject()
    private val synchronizer: PlaybackControl by inject()
    private var signOutListener: UUID? = null
    private val deepLinker: DeepLinker by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A link to the app's scheme (a course page) waits for the course list, which opens it.
        if (savedInstanceState == null) intent?.dataString?.let(deepLinker::open)
        setContentView(R.layout.activity_main)
        navigator.attach(this, R.id.main_container, ::screenFragment)
        dialogs.attach(this)
        termsListener.attach(this)
        // A sign-out goes back to the login screen, which names the reason of a forced one. It is
        // registered before the sync starts, whose user refresh may already sign out.
        signOutListener = events.register(UserSession.SIGN_OUT) { data ->
            val reason = data?.get("reason") as? String
            val message = if (reason == null || reason == AuthErrorType.None.name) "" else reason
            runOnUiThread { navigator.navigate(NavigationRequest(Screen.LOGIN, message), CacheManager.Mode.DeleteFrom) }
        }
        // The first screen: the main tabs with a signed-in session kept, else the login screen.
        if (savedInstanceState == null) {
            val first = if (session.isReady()) Screen.MAIN_TABS else Screen.LOGIN
            navigator.navigate(NavigationRequest(first), CacheManager.Mode.DeleteFrom)
            synchronizer.start()
        }
        // Back goes to the screen shown, which closes itself through the navigator by default.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val screen = supportFragmentManager.findFragmentById(R.id.main_container) as? BaseFragment
                if (screen != null) screen.onBackPressed() else navigator.back()
            }
        })
    }

    override fun onDestroy() {
        signOutListener?.let { events.unregister(it) }
        dialogs.detach(this)
        termsListener.detach(this)
        navigator.detach(this)
        super.onDestroy()
    }

    /** Shows or hides a UI element of the window; UI_BOTTOM_NAVIGATION is the main tabs' bar. */
    fun setUiElementVisible(element: Int, visible: Boolean) {
        if (element == UI_BOTTOM_NAVIGATION) {
            findViewById<View>(R.id.bottom_navigation)?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun setWindowFlag(flag: Int, enabled: Boolean) {
        if (enabled) window.addFlags(flag) else window.clearFlags(flag)
    }

    companion object {
        const val NO_VALUE = -1
        const val UI_BOTTOM_NAVIGATION = 16
    }
}
