/*
 * Keeps a ConstraintLayout root together with an image button and a FrameLayout, all three taken
 * from the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintButtonBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final FrameLayout frame;

  @NonNull public final ImageButton imageButton;

  public ConstraintButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull FrameLayout buttonFrame) {
    this.rootView = rootView;
    // The constructor takes the button before the frame, the reverse of the field order, so
    // positional callers must pass the button second.
    this.imageButton = buttonClose;
    this.frame = buttonFrame;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
