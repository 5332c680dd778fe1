/*
 * Pairs a FrameLayout root with its ProgressBar for a progress overlay; both are set once in the
 * constructor, and getRoot returns the frame for placing the overlay in a view tree.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class ProgressOverlayBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final ProgressBar progressBar;

    public ProgressOverlayBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progressBar2) {
        this.root = rootView;
        this.progressBar = progressBar2;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }

}
