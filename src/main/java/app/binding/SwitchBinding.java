/*
 * Pairs a FrameLayout root with a single android.widget.Switch, both stored from the constructor.
 * Callers read or change the toggle through switchToggle.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SwitchBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final Switch switchToggle;

  public SwitchBinding(@NonNull FrameLayout rootView, @NonNull Switch switchToggle) {
    this.rootView = rootView;
    this.switchToggle = switchToggle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
