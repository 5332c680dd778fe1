package app.alvonix

import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.core.ImageLoader
import app.html.RefreshController
import app.rx.state.ErrorSubject
import app.rx.state.SharedObservable
import app.ui.ErrorStateView
import app.util2.AppUtils
import common.Box
import io.reactivex.rxjava3.disposables.Disposable

/** The stream of this shared stream's elements. */
fun <T> SharedObservable<*, T>.asObservable() = toObservable()

/** Subscribes for the side effects of the stream. */
fun SharedObservable<*, *>.start(): Disposable = subscribe()

/** The tracked errors, boxed as RefreshController takes them. */
fun ErrorSubject.errors(): SharedObservable<AppUtils, Box<Throwable>> = getErrors().map { Box(it.content) }

/** The controller's refresh triggers: pulls on its refresh layout and retry taps. */
fun RefreshController.bindRefresh(): SharedObservable<AppUtils, Unit> = getRefreshState()

/** A hidden state view with an icon and a title, filling container. */
fun ErrorStateView.Factory.create(container: ViewGroup, @DrawableRes icon: Int, title: String): ErrorStateView =
    create(container, icon, labelText = title)

/** Loads the image at url into view with the injected loader. */
fun Lazy<ImageLoader>.load(url: String, view: ImageView) = value.load(url, view)
