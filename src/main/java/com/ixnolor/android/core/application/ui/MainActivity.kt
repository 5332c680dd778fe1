package com.ixnolor.android.core.application.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ixnolor.android.application.R

/**
 * The app's one activity: hosts the screens in R.id.main_container.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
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
