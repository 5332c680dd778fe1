/*
 * Exposes a ConstraintLayout root and its label text view. The constructor also receives an image
 * view and a second text view named navigationIcon, but keeps neither. As a result, only labelText
 * is reachable from the binding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintLabelBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final TextView labelText;

  public ConstraintLabelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconImage, @NonNull TextView labelText,
      @NonNull TextView navigationIcon) {
    this.rootView = rootView;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
