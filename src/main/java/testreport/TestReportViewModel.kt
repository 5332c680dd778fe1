/*
 * Holds the test report screen's state: the lesson to show and one WebView built from the
 * application. State compares by value over its three fields. When the view model is cleared, the
 * WebView is released through webViewUtil and set to null, which makes the fragment's
 * loadTestReport return early.
 */
package testreport

import android.app.Application
import android.webkit.WebView
import app.base.ToggleController
import navigation.CacheManager
import app.services.WebViewUtil
import app.ui.VideoUrlSource
import course.model.Lesson

class TestReportViewModel(val htmlBuilder: VideoUrlSource,
                          val router: CacheManager,
                          private val webViewUtil: WebViewUtil,
                          application: Application) : ToggleController() {

  class State(
    var unit: Lesson? = null,
    var webView: WebView? = null,
    var questionFeedback: String? = null
             ) {
    override fun toString(): String =
        "State(unit=$unit, webView=$webView, questionFeedback=$questionFeedback)"

    /**
     * equals and hashCode use the same three fields, so equal states hash alike. The hash folds
     * with 31, so an all-null state gives 0.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is TestReportViewModel.State) return false

      if (unit != other.unit) return false
      if (webView != other.webView) return false
      if (questionFeedback != other.questionFeedback) return false

      return true
    }

    override fun hashCode(): Int {
      var result = unit?.hashCode() ?: 0
      result = 31 * result + (webView?.hashCode() ?: 0)
      result = 31 * result + (questionFeedback?.hashCode() ?: 0)
      return result
    }
  }

  val state: State = State(webView = application.let(::WebView))

  /**
   * Subscriptions are disposed first. The WebView is released only while it is still set, so a
   * repeated call leaves it alone.
   */
  override fun onCleared() {
    disposables.dispose()
    (state.webView ?: return).also {
      webViewUtil.release(it)
      state.webView = null
    }
  }
}
