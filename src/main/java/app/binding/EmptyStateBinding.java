/*
 * Wraps an empty-state layout whose root is a FrameLayout; the binding exposes only that root, so
 * callers reach any child view through getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class EmptyStateBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    public EmptyStateBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout rootAgain, @NonNull TextView emptyMessage) {
        this.root = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }

}
