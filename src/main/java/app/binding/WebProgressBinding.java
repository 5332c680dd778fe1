/*
 * Binds a ConstraintLayout root to a WebView and a progress bar, keeping all three constructor
 * arguments. Callers can reach both children without further lookups, and getRoot returns the
 * ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class WebProgressBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ProgressBar progressBar;

  @NonNull public final WebView webView;

  public WebProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
