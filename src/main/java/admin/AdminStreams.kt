package admin

import android.view.ViewGroup
import androidx.annotation.DrawableRes
import app.html.RefreshController
import app.rx.state.ErrorSubject
import app.rx.state.SharedObservable
import app.ui.ErrorStateView
import app.util2.AppUtils
import common.Box

/** The controller's refresh triggers: pulls on its refresh layout and retry taps. */
val RefreshController.refreshState: SharedObservable<AppUtils, Unit> get() = getRefreshState()

/** The reported errors, boxed as RefreshController takes them. */
val ErrorSubject.errors: SharedObservable<AppUtils, Box<Throwable>> get() = getErrors().map { Box(it.content) }

/** A hidden state view with an image and a message, filling container. */
fun ErrorStateView.Factory.getErrorView(container: ViewGroup, @DrawableRes image: Int, message: String): ErrorStateView =
    create(container, image, labelText = message)
