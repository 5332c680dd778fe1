/*
 * Binds a FrameLayout root to a state frame and a SheetView, keeping all three constructor
 * arguments as fields.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FrameSheetBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final FrameLayout stateFrame;

  /**
   * SheetView has no import, so it resolves to a type in the app.binding package.
   */
  @NonNull public final SheetView vSheet;

  public FrameSheetBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout stateFrame,
      @NonNull SheetView vSheet) {
    this.rootView = rootView;
    this.stateFrame = stateFrame;
    this.vSheet = vSheet;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
