/*
 * Holds direct references to the views of a FrameLayout-rooted layout: an action button, an image
 * and two text views. Instances come only from the constructor, which receives nine views and
 * keeps five of them.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

public final class ButtonImageBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final Button buttonAction;

  @NonNull public final ImageView iconImage;

  @NonNull public final AppCompatTextView textView2;

  @NonNull public final TextView textView3;

  public ButtonImageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull Button buttonAction,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull AppCompatTextView subtitleText, @NonNull TextView titleText,
      @NonNull TextView textView, @NonNull TextView textView1) {
    this.rootView = rootView;
    // The argument passed as backgroundImage is the one exposed as iconImage.
    this.iconImage = backgroundImage;
    this.buttonAction = buttonAction;
    // subtitleText is stored as textView2 and titleText as textView3. The parameters named
    // textView and textView1 are not kept.
    this.textView2 = subtitleText;
    this.textView3 = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
