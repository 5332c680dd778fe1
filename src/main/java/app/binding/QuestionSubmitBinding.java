/*
 * Binds an already inflated view to its submit button and a bottom FrameLayout. bind queries
 * ListOps.findChildViewById for button_submit first and view_bottom second under the given root,
 * then passes both to the constructor. Whichever id returns null first is named in the
 * NullPointerException that bind throws.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixnolor.android.application.R;
import com.ixnolor.android.core.application.ui.questions.QuestionSubmitButton;

import common.ListOps;

public final class QuestionSubmitBinding implements ViewBinding {
  /**
   * Typed as plain View, so bind stores the given root without casting it. Any kind of root is
   * accepted as long as both children are found.
   */
  @NonNull public final View rootView;

  @NonNull public final QuestionSubmitButton buttonSubmit;

  @NonNull public final FrameLayout viewBottom;

  public QuestionSubmitBinding(@NonNull View rootView,
      @NonNull QuestionSubmitButton buttonSubmit, @NonNull FrameLayout viewBottom) {
    this.rootView = rootView;
    this.buttonSubmit = buttonSubmit;
    this.viewBottom = viewBottom;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionSubmitBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_submit;
      QuestionSubmitButton buttonSubmit =
          (QuestionSubmitButton) ListOps.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      FrameLayout viewBottom = (FrameLayout) ListOps.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      // rootView goes in uncast, matching the View-typed field.
      return new QuestionSubmitBinding(rootView, buttonSubmit, viewBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
