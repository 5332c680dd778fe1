/*
 * Binds a ConstraintLayout root to a frame and an icon image, the two children callers can reach
 * besides the root. The constructor receives eight views, including a Flow helper, two avatar
 * images, a divider and a title. It keeps only the root, frame and imageIcon.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

public final class FlowLayoutBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final FrameLayout frame;

  @NonNull public final AppCompatImageView imageIcon;

  public FlowLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frame,
      @NonNull Flow flow, @NonNull AppCompatImageView avatarImage,
      @NonNull ShapeableImageView imageAvatar, @NonNull AppCompatImageView imageIcon,
      @NonNull View viewDivider, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.frame = frame;
    this.imageIcon = imageIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
