/*
 * Holds the image button and text view of a layout whose root is a FrameLayout. All three are
 * passed in by the caller and stored unchanged, and getRoot returns that frame so it can be added
 * to a parent.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class ImageButtonBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final ImageButton imageButton;
    @NonNull
    public final TextView textView;

    public ImageButtonBinding(@NonNull FrameLayout rootView, @NonNull ImageButton imageButton2, @NonNull TextView textView2) {
        this.root = rootView;
        this.imageButton = imageButton2;
        this.textView = textView2;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }

}
