/*
 * Decides which loading and error indicators a list screen shows. bindRefreshStream combines the
 * refresh params, a count, item presence and errors, and on each emission it hides both
 * ErrorStateViews by alpha, then shows at most one of them and sets the swipe spinner. stateFlags
 * remembers, per ToggleState weight, whether the primary view was shown last time. getRefreshState
 * merges pull-to-refresh gestures with retry taps from the secondary view's button into one
 * stream.
 */
package app.html

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import common.Box
import app.rx.state.SharedObservable
import app.rx.state.toState
import app.ui.ErrorStateView
import app.util2.AppUtils
import com.jakewharton.rxbinding4.swiperefreshlayout.refreshes
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.core.component.KoinComponent
import java.lang.ref.WeakReference

class RefreshController(
    var primaryView: ErrorStateView? = null,
    var secondaryView: ErrorStateView? = null,
    var refreshLayout: SwipeRefreshLayout? = null,
    private val defaultRetryLiteral: String,
    private var disposable: CompositeDisposable
) : KoinComponent {

    /**
     * When true, the next processed emission treats the count as 0. It is reset after every
     * emission.
     */
    var skipReload = false
    /**
     * Receives the raw combined values on each emission, before skipReload is applied.
     */
    var listener: ((params: ToggleState, reload: Int, byUser: Boolean, exception: Throwable?) -> Unit)? = null

    /**
     * Being lazy, it reads refreshLayout at the first getRefreshState call rather than at
     * construction. It also runs after retrySubject, which is declared below, has been
     * initialised.
     */
    private val stateLazy = lazy {
        SharedObservable.combineOptional(
            refreshLayout?.refreshes()?.toState() ?: SharedObservable.just(Unit),
            retrySubject.toState()
        )
    }

    /**
     * Fed by the secondary view's retry button. A PublishSubject drops taps made before anything
     * subscribes.
     */
    private val retrySubject = PublishSubject.create<Unit>()

    /**
     * Keyed by ToggleState weight. It starts with weight 1 marked as not showing the primary view.
     */
    private var stateFlags = mutableMapOf(Pair(1, false))

    private var currentState = 1

    /**
     * Only the secondaryView given to the constructor gets the retry title and action. A view
     * assigned later gets neither.
     */
    init {
        this.secondaryView?.buttonTitle = defaultRetryLiteral
        this.secondaryView?.buttonAction = {
            retrySubject.onNext(Unit)
        }
    }

    fun bindRefreshStream(
        params: SharedObservable<AppUtils, out ToggleState>,
        count: SharedObservable<AppUtils, Int>,
        hasVisibleItems: SharedObservable<AppUtils, Boolean>?,
        exceptions: SharedObservable<AppUtils, Box<Throwable>>?
    ) {
        // The combined stream refers to the controller only weakly
        val reference = WeakReference(this)
        // Params update currentState before combining, so stateFlags is keyed by the latest
        // weight. The error stream starts with an empty Box, so it has a value from the start.
        SharedObservable.combineFour(params.doOnNext {
            currentState = it.weight
        },
            count,
            hasVisibleItems ?: SharedObservable.just(false),
            (exceptions ?: SharedObservable.just(Box<Throwable>(null)))
                .startWith(Box(null))
        ) { refreshParams, rc, hasItems, errorParam ->
            val controller = reference.get()
            // Once the controller is collected, emissions are ignored. The subscription lives
            // until the disposable is cleared.
            if (controller != null) {
                with(controller) {
                    listener?.invoke(refreshParams, rc, hasItems, errorParam.value)

                    val rcc = if (this@RefreshController.skipReload) 0 else rc

                    val exception = errorParam.value

                    // Example: hasItems true, isVisible false and count 3 give no spinner. The
                    // same values with count 0 show it.
                    val loadingSecondary = hasItems && (refreshParams.isVisible || rcc == 0)

                    // With no items, the primary view shows whenever the count is 0. With items,
                    // it shows only if it was already shown for this weight, so once items exist
                    // it can persist but not newly appear.
                    val shouldShowLoadingPrimary = rcc == 0 && (if (hasItems) {
                        stateFlags[currentState] ?: false
                    } else {
                        true
                    })

                    // With items and a count of 0, loadingSecondary is true, so the error view
                    // appears only when there are no items.
                    val shouldShowErrorSecondary = exception != null && rcc == 0 && !loadingSecondary

                    // Both views are hidden first, so at most one ends up visible, and the error
                    // view takes priority over the primary view.
                    secondaryView?.alpha = 0.0f
                    primaryView?.alpha = 0.0f

                    // Cleared before the branch, so the flag is true only when this emission
                    // showed the primary view.
                    stateFlags[currentState] = false

                    if (shouldShowErrorSecondary) {
                        secondaryView?.alpha = 1.0f
                    } else if (shouldShowLoadingPrimary) {
                        primaryView?.alpha = 1.0f
                        stateFlags[currentState] = true
                    }

                    refreshLayout?.isRefreshing = loadingSecondary
                    skipReload = false
                }
            }
        }.subscribe().addTo(disposable)
    }

    /**
     * Every call returns the same combined stream instance.
     */
    fun getRefreshState(): SharedObservable<AppUtils, Unit> {
        return stateLazy.value
    }

    /**
     * Only clears the spinner now. The next combined emission may turn it on again.
     */
    fun stopRefreshing() {
        refreshLayout?.isRefreshing = false
    }

    /** Refresh parameters fixed by the screen: whether loads reload and show the spinner. */
    class Config(reload: Boolean, visible: Boolean) : ToggleState(reload, visible)

    /**
     * isVisible follows triggeredByUser, and equality compares both fields.
     */
    class DefaultRefreshParams(var reload: Boolean, var triggeredByUser: Boolean) : ToggleState(reload, triggeredByUser) {
        override val isVisible: Boolean
            get() = triggeredByUser

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DefaultRefreshParams) return false

            if (reload != other.reload) return false
            if (triggeredByUser != other.triggeredByUser) return false

            return true
        }

        /**
         * Example: reload true and triggeredByUser false give 31 * 1 + 0 = 31.
         */
        override fun hashCode(): Int {
            var result = if (reload) 1 else 0
            result = 31 * result + if (triggeredByUser) 1 else 0
            return result
        }

        override fun toString(): String {
            return "DefaultRefreshParams(reload=$reload, triggeredByUser=$triggeredByUser)"
        }
    }

}
