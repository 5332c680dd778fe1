/*
 * Shows an HTML test report for the lesson held in the view model's state. When the view is
 * created, a one-shot stream wraps that lesson in a Box and drops it if absent. It then fetches
 * the report HTML through htmlBuilder and hands the result to loadTestReport. loadTestReport
 * configures the view model's WebView and attaches it to the layout container. The subscription is
 * disposed when the fragment is destroyed.
 */
package testreport

import android.os.Bundle
import android.view.View
import app.base.BaseFragment
import common.Box
import app.services.WebViewOptions
import app.services.WebViewUtil
import app.ui.loadData
import app.rx.state.toStateWithErrorFallback
import app.ui.VideoUrlSource
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentTestReportBinding
import com.zhuinden.fragmentviewbindingdelegatekt.FragmentViewBindingDelegate
import discussion.edit.ToolbarClickListener
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class TestReportFragment : BaseFragment(R.layout.fragment_test_report) {
  val viewModel: TestReportViewModel by viewModel()
  private val binding: FragmentTestReportBinding by FragmentViewBindingDelegate(this, FragmentTestReportBinding::bind)


  private val webViewUtil: WebViewUtil by inject()

  override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?
                            ) {
    super.onViewCreated(view, savedInstanceState)
    binding.toolbarTop.leftButton.setOnClickListener(ToolbarClickListener(this,
                                                                          4))
    Unit
        .just()
        .eagerInstance()
        .map { Box(viewModel.state.unit) }
        .filter(HasUnitFilter)
        .flatMap { viewModel.htmlBuilder.fetchUrl(it.value!!)
            .toStateWithErrorFallback {
              when (it) {
                is VideoUrlSource.FetchError.EmptyError,
                is VideoUrlSource.FetchError.CancelledError -> viewModel.router.clear()
              }
            }
        }
        .subscribeWithNext(::loadTestReport)
        .disposedOnDestroy()
  }

  /**
   * Returns early if the view model has already released its WebView. A null HTML is loaded as an
   * empty string.
   */
  private fun loadTestReport(html: String?) {
    (viewModel.state.webView ?: return).also { webView ->
      webViewUtil.configure(webView,
                            WebViewOptions(surfaceEdgeToEdge = false,
                                           traceLogging = false,
                                           ignoreDeepLinking = true),
                            NoOpAction,
                            IgnoreSheetAction)
      // The WebView comes from the view model rather than the layout, so it is placed into this
      // view's container here.
      webViewUtil.attach(webView, binding.containerWebView)
      webView.loadData(html.orEmpty())
    }
  }

  companion object {

  }
}
