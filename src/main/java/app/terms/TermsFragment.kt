/*
 * Shows the terms of service in a WebView that the view model keeps across view recreation, with
 * accept and reject buttons in a bottom toolbar. A refresh trigger drives the view model's terms
 * loader. A response that still needs accepting is rendered as HTML; one that is not required or
 * already accepted dismisses the screen straight away. Accept runs the refresh loader and
 * dismisses on success; reject dismisses at once. Load failures show a retry error view, and the
 * toolbar is hidden during loading.
 */
package app.terms

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import app.rx.state.clicks
import app.rx.state.toState
import app.rx.state.toStateWithInitial
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentTermsBinding
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import app.ui.ErrorStateView
import java.lang.ref.WeakReference
import common.Box
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.widget.DialogHelper
import app.services.WebViewUtil
import app.helpers.detachFromParent
import app.base.BaseFragment
import app.playback.booleanResultMapper
import app.playback.successResultMapper
import io.reactivex.rxjava3.kotlin.addTo as addDisposable
import app.helpers.postOnMainThread

class TermsFragment: BaseFragment(R.layout.fragment_terms) {
    val viewModel by viewModel<TermsViewModel>()
    private var toolbarVisible: Boolean = false
    private val binding by viewBinding(FragmentTermsBinding::bind)

    private val webViewUtil: WebViewUtil by inject()
    private val messageDialog: DialogHelper by inject()

    private val refreshTriggerSubject = PublishSubject.create<Unit>()

    private var errorViewInstance: ErrorStateView? = null

    /**
     * Created on first use and cached until onDestroyView clears it, so each new view gets an
     * error view in its own container. It starts fully transparent, and errors reveal it by
     * setting alpha to 1.
     */
    private val errorView: ErrorStateView
        get() = errorViewInstance ?: ErrorStateView.create(
            binding.webviewContainer,
            R.drawable.ic_error_general,
            labelText = getString(R.string.terms_of_service_network_error),
            buttonTitle = getString(R.string.tap_to_retry),
        ).apply {
            alpha = 0F
        }.also { errorViewInstance = it }

    override fun getToolbarEnabled(): Boolean {
        return false
    }

    private fun setToolbarVisible(visible: Boolean) {
        this.toolbarVisible = visible
        val toolbarBottom: View = binding.toolbarBottom
        toolbarBottom.updateLayoutParams<FrameLayout.LayoutParams> {
            // The negative margin pushes the toolbar below the bottom edge, and the container
            // margin leaves room for it. With a 56px dimension: visible gives toolbar 0 and
            // container 56, hidden gives toolbar -56 and container 0.
            bottomMargin = if (visible) 0 else -resources.getDimensionPixelSize(R.dimen.toolbar_bottom_height)
        }
        binding.webviewContainer.updateLayoutParams<FrameLayout.LayoutParams> {
            bottomMargin = if (visible) resources.getDimensionPixelSize(R.dimen.toolbar_bottom_height) else 0
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        errorViewInstance = null
        // The WebView lives in view-model state beyond this view, so it is detached here and
        // reattached to the new container in onViewStateRestored.
        viewModel.state.webView?.let { webView ->
            webView.detachFromParent()
        }
    }

    override fun onPause() {
        super.onPause()
        errorView.alpha = 0f
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarVisible(false)
        errorView.buttonAction = {
            refreshTriggerSubject.onNext(Unit)
        }

        // Each retry hides any visible error before the loader runs again.
        val refreshSubject = refreshTriggerSubject.toState().doOnNext {
            errorView.alpha = 0f
        }

        val rejectState = binding.buttonReject.clicks()
        val acceptState = binding.buttonAccept.clicks()

        // Caching the response in state lets the view model's loader reuse it on later refreshes
        // instead of querying the current user again.
        val observableTerms = viewModel.termsLoader.toggle(refreshSubject).map(successResultMapper).toStateWithInitial(Box(null)).doOnNext {
            viewModel.state.termsResponse = it.value
        }

        val rejectSubject = rejectState.doOnNext {
            viewModel.loginUseCase.rejectTermsOfService()
            // onDismiss stays null, and nothing is dismissed, unless a SetOnDismissAction has been
            // invoked first.
            viewModel.state.onDismiss?.invoke()
        }

        // Accept clicks drive the refresh loader, and its result is mapped to a Box holding a
        // Boolean.
        val acceptSubject = viewModel.refreshLoader.toggle(acceptState).map(booleanResultMapper).toStateWithInitial(Box(null))

        // toolbar visibility before loading started, restored once loading ends
        var wasToolbarVisible = toolbarVisible
        viewModel.termsLoader.loadingState.subscribeWithNext { isLoading ->
            if (isLoading) {
                // Saved on every load start, so nested hide and show calls restore the visibility
                // the user last saw.
                wasToolbarVisible = toolbarVisible
                setToolbarVisible(false)
            } else {
                setToolbarVisible(wasToolbarVisible)
            }
        }.addDisposable(disposables)

        observableTerms.subscribeWithNext {
            val tos = it.value
            val html = tos?.html()
            if (tos != null && !html.isNullOrEmpty()) {
                // The comparisons handle nullable flags: required null still counts as required,
                // and only accepted exactly true skips the page.
                if (tos.required() == false || tos.accepted() == true) {
                    postOnMainThread {
                        try {
                            errorView.detachFromParent()
                            realm.clear()
                        } catch (_: Throwable) {
                        }
                        viewModel.state.onDismiss?.invoke()
                    }
                } else {
                    val webView = viewModel.state.webView
                    if (webView != null) {
                        // The error callback reaches the fragment through a weak reference, so the
                        // WebView callbacks do not keep it alive.
                        val weakThis = WeakReference(this)
                        webViewUtil.loadWithCallbacks(webView = webView, onFinish = {
                            setToolbarVisible(true)
                        }, onError = { _ ->
                            weakThis.get()?.let {
                                it.setToolbarVisible(false)
                                it.errorView.alpha = 1F
                            }
                        })
                        // Callbacks are registered before the HTML is loaded, so finish and error
                        // events from this load reach them.
                        webViewUtil.loadHtml(webView, html)
                    }
                }
            } else {
                // A null response or empty HTML is treated as a load failure.
                setToolbarVisible(false)
                errorView.alpha = 1F
            }
        }.addDisposable(disposables)

        // Subscribing is what makes the reject side effects run, since they live in doOnNext.
        rejectSubject.subscribe().addDisposable(disposables)

        acceptSubject.subscribeWithNext {
            // Both false and a null Box value count as failure, which brings the toolbar back for
            // another try.
            if (it.value == true) {
                postOnMainThread {
                    try {
                        errorView.detachFromParent()
                        realm.clear()
                    } catch (_: Throwable) {
                    }
                    viewModel.state.onDismiss?.invoke()
                }
            } else {
                setToolbarVisible(true)
                val message = getString(R.string.terms_accept_network_error_message)
                messageDialog.show(message, getString(R.string.terms_accept_error))
            }
        }.addDisposable(disposables)

        // trigger the initial load
        postOnMainThread {
            refreshTriggerSubject.onNext(Unit)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // clear() in the view model nulls the WebView, so nothing is attached after release.
        val webView = viewModel.state.webView ?: return
        webViewUtil.attach(webView, binding.webviewContainer)
    }

    companion object
}
