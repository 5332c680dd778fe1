/*
 * Binds an already inflated course-category view. bind queries ListOps.findChildViewById for
 * course_category, guideline_end and guideline_start under the given root, and uses the root
 * itself as the ConstraintLayout container. It passes everything to the constructor, which keeps
 * only the root and the category text. The lookups stop at the first null, whose resource name is
 * reported in a NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.ixnolor.android.application.R;

import common.ListOps;

public final class CourseCategoryBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final TextView categoryText;

  public CourseCategoryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView categoryText,
      @NonNull ConstraintLayout container, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart) {
    this.rootView = rootView;
    this.categoryText = categoryText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CourseCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.course_category;
      TextView categoryText = (TextView) ListOps.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      // The container is the root cast, not a looked-up child. A root that is not a
      // ConstraintLayout therefore fails here with ClassCastException, before either guideline is
      // sought.
      ConstraintLayout container = (ConstraintLayout) rootView;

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

      return new CourseCategoryBinding((ConstraintLayout) rootView, categoryText, container,
          guidelineEnd, guidelineStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
