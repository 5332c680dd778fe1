/*
 * Wraps a FrameLayout root around a single MorphableButton so callers can reach the button as a
 * field. Both come from the constructor, and getRoot returns the frame.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixnolor.android.core.application.util.view.morphable.MorphableButton;

public final class MorphableButtonBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final MorphableButton morphButton;

  public MorphableButtonBinding(@NonNull FrameLayout rootView,
      @NonNull MorphableButton morphButton) {
    this.rootView = rootView;
    this.morphButton = morphButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
