/*
 * Binds a ConstraintLayout root to an icon image and a label text view, built directly through the
 * constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintImageTextBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageView iconImage;

  @NonNull public final TextView labelText;

  public ConstraintImageTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView buttonClose, @NonNull TextView labelText) {
    this.rootView = rootView;
    // The image arrives under the parameter name buttonClose and is exposed as iconImage.
    this.iconImage = buttonClose;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
