/*
 * Binds a ConstraintLayout root to a content frame and a toolbar. The constructor also takes a
 * DefaultSheetView as its second argument but stores no reference to it, so the sheet is not
 * reachable through this binding.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixnolor.android.core.application.ui.toolbar_top.ToolbarTop;
import com.ixnolor.android.core.application.util.impl.DefaultSheetView;

public final class SheetToolbarBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final FrameLayout contentFrame;

  @NonNull public final ToolbarTop toolbar;

  public SheetToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull DefaultSheetView sheet, @NonNull FrameLayout contentFrame,
      @NonNull ToolbarTop toolbar) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
