/*
 * Holds the views of the comment screen's layout as final fields, so its fragment reaches them
 * without looking them up again. All views are handed in at once through the constructor and never
 * reassigned. getRoot gives back the outer FrameLayout, the view that stands for the whole layout.
 * Two fields, overlay and replyHeader, are themselves bindings of included layouts, so their inner
 * views are reached through them.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.ixnolor.android.application.databinding.OverlayBinding;
import com.ixnolor.android.core.application.ui.toolbar_attachment.ToolbarAttachment;
import com.ixnolor.android.core.application.ui.toolbar_top.ToolbarTop;

/** The comment screen's views (layout fragment_discussion_comment), as its fragment looks them up. */
public final class FragmentDiscussionCommentBinding implements ViewBinding {
    /**
     * Private, unlike the other fields, so callers reach it only through getRoot.
     */
    @NonNull private final FrameLayout rootView;
    @NonNull public final Barrier barrierHeader;
    @NonNull public final Guideline commentEndGuideline;
    @NonNull public final Guideline commentStartGuideline;
    @NonNull public final ConstraintLayout containerMessage;
    @NonNull public final View dividerReply;
    @NonNull public final EditText editReply;
    /**
     * A binding, not a view: the overlay's own views are reached as fields of it.
     */
    @NonNull public final OverlayBinding overlay;
    @NonNull public final FrameLayout rootComment;
    /**
     * Also a nested binding rather than a view, and its inner views are fields of it.
     */
    @NonNull public final DiscussionItemBinding replyHeader;
    @NonNull public final NestedScrollView scrollview;
    @NonNull public final TextView textDiscussionTitle;
    @NonNull public final ToolbarTop toolbar;
    @NonNull public final ToolbarAttachment toolbarAttachment;

    /**
     * Only stores what it is given and looks up or checks nothing, so the caller must pass views
     * already found in the inflated layout, in this parameter order.
     */
    public FragmentDiscussionCommentBinding(@NonNull FrameLayout rootView, @NonNull Barrier barrierHeader,
            @NonNull Guideline commentEndGuideline, @NonNull Guideline commentStartGuideline,
            @NonNull ConstraintLayout containerMessage, @NonNull View dividerReply, @NonNull EditText editReply,
            @NonNull OverlayBinding overlay, @NonNull FrameLayout rootComment, @NonNull DiscussionItemBinding replyHeader,
            @NonNull NestedScrollView scrollview, @NonNull TextView textDiscussionTitle, @NonNull ToolbarTop toolbar,
            @NonNull ToolbarAttachment toolbarAttachment) {
        this.rootView = rootView;
        this.barrierHeader = barrierHeader;
        this.commentEndGuideline = commentEndGuideline;
        this.commentStartGuideline = commentStartGuideline;
        this.containerMessage = containerMessage;
        this.dividerReply = dividerReply;
        this.editReply = editReply;
        this.overlay = overlay;
        this.rootComment = rootComment;
        this.replyHeader = replyHeader;
        this.scrollview = scrollview;
        this.textDiscussionTitle = textDiscussionTitle;
        this.toolbar = toolbar;
        this.toolbarAttachment = toolbarAttachment;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
