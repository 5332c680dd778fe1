/*
 * Holds references to the views of a card layout so callers can reach them without lookups. The
 * constructor receives the views of one layout and exposes the card root, the completed and
 * in-progress groups, four arrow and menu images and the title. getRoot hands back the card root.
 * Nothing is looked up or changed after construction, so the fields stay the same for the object's
 * lifetime.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBinding;

public final class CardContentBinding implements ViewBinding {
    @NonNull
    public final CardView root;
    @NonNull
    public final Group completedGroup;
    @NonNull
    public final Group inProgressGroup;
    @NonNull
    public final ImageView ivArrow;
    @NonNull
    public final ImageView ivArrowLeft;
    @NonNull
    public final ImageView ivArrowRight;
    @NonNull
    public final ImageView ivMenu;
    @NonNull
    public final TextView tvTitle;

    /**
     * Callers must pass views taken from the same inflated card; the constructor stores the
     * exposed ones as given and checks nothing.
     */
    public CardContentBinding(
        @NonNull CardView rootView,
        @NonNull Barrier barrierIvMenuTop,
        @NonNull Group inProgressGroup2,
        @NonNull Group completedGroup2,
        @NonNull Guideline guidelineStartEnd,
        @NonNull Guideline guidelineTopText,
        @NonNull ImageView ivArrow2,
        @NonNull ImageView ivArrowRight2,
        @NonNull ImageView ivArrowLeft2,
        @NonNull ImageView ivMenu2,
        @NonNull ConstraintLayout layoutContent,
        @NonNull View space,
        @NonNull Space spaceEnd,
        @NonNull Space spaceStart,
        @NonNull TextView tvTitle2
    ) {
        this.root = rootView;
        this.inProgressGroup = inProgressGroup2;
        this.completedGroup = completedGroup2;
        this.ivArrow = ivArrow2;
        this.ivArrowRight = ivArrowRight2;
        this.ivArrowLeft = ivArrowLeft2;
        this.ivMenu = ivMenu2;
        this.tvTitle = tvTitle2;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }

}
