/*
 * Binds a discussion item layout. The static bind method looks up each required child view of an
 * already inflated root in a fixed order and builds the binding from the results. Any lookup that
 * yields null stops the chain, and the method throws a NullPointerException naming the resource ID
 * it was looking for, which a local variable tracks. The object exposes the avatar, text fields,
 * action button, attachment view, like controls, reply views and root, and getRoot returns the
 * root layout.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import common.ListOps;

import com.ixnolor.android.application.R;
import com.ixnolor.android.core.application.legacy.util.view.AttachmentView;

import androidx.viewbinding.ViewBinding;

/**
 * Instances are immutable holders: every exposed field is final and set once by the constructor,
 * so rebinding a view needs a new binding.
 */
public final class DiscussionItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final TextView body;
    @NonNull
    public final ImageView buttonMoreActions;
    @NonNull
    public final AttachmentView discussionAttachmentView;
    @NonNull
    public final Group likeAndReplyGroup;
    @NonNull
    public final TextView likes;
    @NonNull
    public final SwitchCompat likesIconButton;
    @NonNull
    public final View replyDivider;
    @NonNull
    public final View replyIndicator;
    @NonNull
    public final AppCompatTextView replyTextView;
    @NonNull
    public final TextView timestamp;
    @NonNull
    public final TextView userName;

    /**
     * Takes the views in the order bind produces them; when built by bind, the rootView and
     * rootLayout arguments are the same object.
     */
    public DiscussionItemBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ImageView avatar,
        @NonNull ImageView avatarMask,
        @NonNull TextView body,
        @NonNull ImageView buttonMoreActions,
        @NonNull ConstraintLayout rootLayout,
        @NonNull AttachmentView discussionAttachmentView,
        @NonNull FrameLayout discussionAttachmentViewContainer,
        @NonNull Guideline guidelineEnd,
        @NonNull Guideline guidelineStart,
        @NonNull Group likeAndReplyGroup,
        @NonNull TextView likes,
        @NonNull SwitchCompat likesIconButton,
        @NonNull View replyDivider,
        @NonNull View replyIndicator,
        @NonNull AppCompatTextView replyTextView,
        @NonNull TextView timestamp,
        @NonNull TextView userName
    ) {
        // The assignments copy the constructor arguments one to one into the public fields; no
        // view is modified.
        this.root = rootView;
        this.avatar = avatar;
        this.body = body;
        this.buttonMoreActions = buttonMoreActions;
        this.discussionAttachmentView = discussionAttachmentView;
        this.likeAndReplyGroup = likeAndReplyGroup;
        this.likes = likes;
        this.likesIconButton = likesIconButton;
        this.replyDivider = replyDivider;
        this.replyIndicator = replyIndicator;
        this.replyTextView = replyTextView;
        this.timestamp = timestamp;
        this.userName = userName;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the constraint layout that bind received as rootView.
        return this.root;
    }

    /**
     * The root view must itself be a ConstraintLayout holding all the listed child IDs, or the
     * cast or the missing-view check throws. No view is inflated or attached here.
     */
    @NonNull
    public static DiscussionItemBinding bind(@NonNull View rootView) {
        // Before every lookup, i is set to the ID about to be fetched, so when the chain falls
        // through it still holds the ID of the first view that came back null. For example, if
        // avatar and avatar_mask are found but body is not, i equals R.id.body when the throw is
        // reached.
        int i = R.id.avatar;
        ImageView avatar = (ImageView) ListOps.requireViewById(rootView, R.id.avatar);
        if (avatar != null) {
            i = R.id.avatar_mask;
            ImageView avatarMask = (ImageView) ListOps.requireViewById(rootView, R.id.avatar_mask);
            if (avatarMask != null) {
                i = R.id.body;
                TextView body = (TextView) ListOps.requireViewById(rootView, R.id.body);
                if (body != null) {
                    i = R.id.button_more_actions;
                    ImageView buttonMoreActions = (ImageView) ListOps.requireViewById(rootView, R.id.button_more_actions);
                    if (buttonMoreActions != null) {
                        // The root is cast here rather than at the start, so a root of another
                        // type is only rejected after the first four lookups have succeeded.
                        ConstraintLayout rootLayout = (ConstraintLayout) rootView;
                        i = R.id.discussion_attachment_view;
                        // Each cast assumes the layout declares that ID with a matching view
                        // class; a different class under the same ID raises ClassCastException
                        // instead of the missing-view error.
                        AttachmentView discussionAttachmentView = (AttachmentView) ListOps.requireViewById(rootView, R.id.discussion_attachment_view);
                        if (discussionAttachmentView != null) {
                            i = R.id.discussion_attachment_view_container;
                            FrameLayout discussionAttachmentViewContainer = (FrameLayout) ListOps.requireViewById(rootView, R.id.discussion_attachment_view_container);
                            if (discussionAttachmentViewContainer != null) {
                                i = R.id.guideline_end;
                                Guideline guidelineEnd = (Guideline) ListOps.requireViewById(rootView, R.id.guideline_end);
                                if (guidelineEnd != null) {
                                    i = R.id.guideline_start;
                                    Guideline guidelineStart = (Guideline) ListOps.requireViewById(rootView, R.id.guideline_start);
                                    if (guidelineStart != null) {
                                        i = R.id.like_and_reply_group;
                                        Group likeAndReplyGroup = (Group) ListOps.requireViewById(rootView, R.id.like_and_reply_group);
                                        if (likeAndReplyGroup != null) {
                                            i = R.id.likes;
                                            TextView likes = (TextView) ListOps.requireViewById(rootView, R.id.likes);
                                            if (likes != null) {
                                                i = R.id.likes_icon_button;
                                                SwitchCompat likesIconButton = (SwitchCompat) ListOps.requireViewById(rootView, R.id.likes_icon_button);
                                                if (likesIconButton != null) {
                                                    i = R.id.reply_divider;
                                                    // The divider and indicator are kept as plain View,
                                                    // so any view type is accepted under these IDs.
                                                    View replyDivider = ListOps.requireViewById(rootView, R.id.reply_divider);
                                                    if (replyDivider != null) {
                                                        i = R.id.reply_indicator;
                                                        View replyIndicator = ListOps.requireViewById(rootView, R.id.reply_indicator);
                                                        if (replyIndicator != null) {
                                                            i = R.id.reply_text_view;
                                                            AppCompatTextView replyTextView = (AppCompatTextView) ListOps.requireViewById(rootView, R.id.reply_text_view);
                                                            if (replyTextView != null) {
                                                                i = R.id.timestamp;
                                                                TextView timestamp = (TextView) ListOps.requireViewById(rootView, R.id.timestamp);
                                                                if (timestamp != null) {
                                                                    i = R.id.user_name;
                                                                    TextView userName = (TextView) ListOps.requireViewById(rootView, R.id.user_name);
                                                                    if (userName != null) {
                                                                        // Reached only when all sixteen lookups returned
                                                                        // non-null; rootLayout fills both the root slot and
                                                                        // the rootLayout slot of the constructor.
                                                                        return new DiscussionItemBinding(rootLayout, avatar, avatarMask, body, buttonMoreActions, rootLayout, discussionAttachmentView, discussionAttachmentViewContainer, guidelineEnd, guidelineStart, likeAndReplyGroup, likes, likesIconButton, replyDivider, replyIndicator, replyTextView, timestamp, userName);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID in i into its full package, type and entry name, so
        // the message names the missing view instead of showing a raw number.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

}
