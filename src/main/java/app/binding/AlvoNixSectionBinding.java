/*
 * Wraps the layout item_domain_users_section in a view binding that holds its ConstraintLayout
 * root, a divider and a title TextView. inflate builds the view tree and attaches it to the parent
 * if asked. It then calls ListOps.findChildViewById for divider_bottom, guideline_end,
 * guideline_start and section_title_text_view, in that order, and treats a null result as missing.
 * The first missing id ends the call with a NullPointerException that names it. The constructor
 * also takes both guidelines and a second root reference but stores none of them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.ixnolor.android.application.R;

import common.ListOps;

public final class AlvoNixSectionBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final View divider;

  @NonNull public final TextView titleText;

  public AlvoNixSectionBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull ConstraintLayout root2, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.divider = divider;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AlvoNixSectionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes inflate return the inflated root instead of parent, while
    // parent still supplies the layout params. The root is then added by hand only when
    // attachToParent is true.
    View rootView = inflater.inflate(R.layout.item_domain_users_section, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // id is reassigned before each lookup, so a break leaves it holding the id that failed. For
    // example, a null for guideline_start gives a message ending in id/guideline_start.
    missingId: {
      id = R.id.divider_bottom;
      View divider = ListOps.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = (Guideline) ListOps.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = (Guideline) ListOps.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      // root2 is the same object as rootView, so a root that is not a ConstraintLayout fails here
      // with ClassCastException.
      ConstraintLayout root2 = (ConstraintLayout) rootView;

      id = R.id.section_title_text_view;
      TextView titleText = (TextView) ListOps.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new AlvoNixSectionBinding((ConstraintLayout) rootView, divider, guidelineEnd,
          guidelineStart, root2, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
