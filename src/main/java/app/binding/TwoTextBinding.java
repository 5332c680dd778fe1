/*
 * Binds a ConstraintLayout root to a primary and a secondary text view. The constructor also takes
 * a divider and a navigationIcon image but keeps neither.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class TwoTextBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final TextView primaryText;

  @NonNull public final TextView secondaryText;

  /**
   * primaryText and secondaryText share the TextView type, so their order in the call alone
   * decides which field gets which view.
   */
  public TwoTextBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TextView primaryText, @NonNull TextView secondaryText,
      @NonNull ImageView navigationIcon) {
    this.rootView = rootView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
