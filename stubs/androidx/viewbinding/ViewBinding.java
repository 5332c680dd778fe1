// Stand-in for androidx.viewbinding:viewbinding, which the package registries here do not serve.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A class generated from a layout that holds its root view and the views that have an id. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
