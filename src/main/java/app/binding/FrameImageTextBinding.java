/*
 * Binds a FrameLayout root to an icon image and a label text view, each argument stored under its
 * own name. The object is built only through the constructor, and getRoot returns the frame.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FrameImageTextBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final ImageView iconImage;

  @NonNull public final TextView labelText;

  public FrameImageTextBinding(@NonNull FrameLayout rootView, @NonNull ImageView iconImage,
      @NonNull TextView labelText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
