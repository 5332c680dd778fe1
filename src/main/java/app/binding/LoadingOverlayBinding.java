/*
 * Holds a loading overlay's FrameLayout root and its ProgressBar, so callers can show the overlay
 * through getRoot and reach the bar directly, without view lookups.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class LoadingOverlayBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final ProgressBar progressBar;

    public LoadingOverlayBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout rootEarly, @NonNull ProgressBar progressBar2) {
        this.root = rootView;
        this.progressBar = progressBar2;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }

}
