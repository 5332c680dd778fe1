/*
 * Groups a ConstraintLayout root with its action button and RecyclerView, so code can reach the
 * list and the button through one object. The constructor is the only way to build it, and it
 * stores all three arguments unchanged.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ButtonRecyclerBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final Button buttonAction;

  @NonNull public final RecyclerView recyclerView;

  public ButtonRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonAction, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
