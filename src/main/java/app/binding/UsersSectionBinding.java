/*
 * Inflates and binds a users section header layout whose root is a ConstraintLayout. The static
 * inflate method creates the view and optionally adds it to the parent. It then checks for both
 * guidelines and the section title in turn, throwing with the missing resource name if one is
 * absent. The binding exposes the root and the title text view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import common.ListOps;

import com.ixnolor.android.application.R;

import androidx.viewbinding.ViewBinding;

public final class UsersSectionBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final TextView sectionTitle;

    public UsersSectionBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull Guideline guidelineEnd,
        @NonNull Guideline guidelineStart2,
        @NonNull ConstraintLayout rootView2,
        @NonNull TextView sectionTitle2
    ) {
        this.root = rootView;
        this.sectionTitle = sectionTitle2;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }

    @NonNull
    public static UsersSectionBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets the parent supply layout parameters, and
        // the returned view is the new root rather than the parent.
        View root = layoutInflater.inflate(R.layout.reusable_item_users_section, parent, false);
        if (attachToParent) {
            // The view is attached before the lookups run, so if a view is missing, the exception
            // is thrown with the new root already added to parent.
            parent.addView(root);
        }
        int i = R.id.guideline_end;
        Guideline guidelineEnd = (Guideline) ListOps.requireViewById(root, R.id.guideline_end);
        if (guidelineEnd != null) {
            i = R.id.guideline_start;
            Guideline guidelineStart = (Guideline) ListOps.requireViewById(root, R.id.guideline_start);
            if (guidelineStart != null) {
                ConstraintLayout rootView = (ConstraintLayout) root;
                i = R.id.section_title_text_view;
                TextView sectionTitle2 = (TextView) ListOps.requireViewById(root, R.id.section_title_text_view);
                if (sectionTitle2 != null) {
                    return new UsersSectionBinding(rootView, guidelineEnd, guidelineStart, rootView, sectionTitle2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
    }
}
