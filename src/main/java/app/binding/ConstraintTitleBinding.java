/*
 * Pairs a ConstraintLayout root with an AppCompatTextView title. The AppCompatImageView passed to
 * the constructor is dropped, so only the root and title are reachable.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintTitleBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  /**
   * Typed as AppCompatTextView rather than plain TextView, matching the constructor argument.
   */
  @NonNull public final AppCompatTextView titleText;

  public ConstraintTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView iconImage, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
