package app.rx.state

import android.view.View
import app.util2.AppUtils
import com.jakewharton.rxbinding4.view.clicks as viewClicks

/** The view's clicks as a shared stream. */
fun View.clicks(): SharedObservable<AppUtils, Unit> = viewClicks().toState()
