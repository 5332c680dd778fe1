package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a layout whose only bound view is its FrameLayout root.
 */
public final class FrameBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  public FrameBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Binds a view that was already inflated; the view itself must be the FrameLayout root.
   */
  @NonNull
  public static FrameBinding bind(@NonNull View rootView) {
    return new FrameBinding((FrameLayout) rootView);
  }
}
