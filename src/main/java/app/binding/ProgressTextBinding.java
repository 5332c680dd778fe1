/*
 * Binds a ConstraintLayout root to a progress bar and a status text view. The constructor also
 * receives a divider view but keeps no reference to it. The binding therefore exposes only the
 * root, the bar and the text.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ProgressTextBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ProgressBar progressBar;

  @NonNull public final TextView statusText;

  public ProgressTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull TextView statusText, @NonNull View divider) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
