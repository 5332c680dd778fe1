/*
 * Holds a FrameLayout root, an action button and a second FrameLayout named buttonFrame. Both
 * frames share the FrameLayout type, so only the constructor's argument order decides which one is
 * the root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FrameButtonBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final Button buttonAction;

  @NonNull public final FrameLayout buttonFrame;

  public FrameButtonBinding(@NonNull FrameLayout rootView, @NonNull Button buttonAction,
      @NonNull FrameLayout buttonFrame) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.buttonFrame = buttonFrame;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
