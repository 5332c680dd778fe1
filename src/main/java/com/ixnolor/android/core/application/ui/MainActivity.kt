package com.ixnolor.android.core.application.ui

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import app.base.BaseFragment
import app.terms.TermsListener
import app.widget.DialogHelper
import com.ixnolor.android.application.R
import navigation.CacheManager
import org.koin.android.ext.android.inject

/**
 * The app's one activity: hosts the screens in R.id.main_container, opened by the navigator from
 * the screen registry (Screens.kt), and the dialogs over them.
 */
class MainActivity : AppCompatActivity() {

    private val navigator: CacheManager by inject()
    private val dialogs: DialogHelper by inject()
    private val termsListener: TermsListener by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        navigator.attach(this, R.id.main_container, ::screenFragment)
        dialogs.attach(this)
        termsListener.attach(this)
        // Back goes to the screen shown, which closes itself through the navigator by default.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val screen = supportFragmentManager.findFragmentById(R.id.main_container) as? BaseFragment
                if (screen != null) screen.onBackPressed() else navigator.back()
            }
        })
    }

    override fun onDestroy() {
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
