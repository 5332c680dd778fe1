/*
 * Gathers the views of a FrameLayout-rooted form into one object. These include a header sheet
 * view, plain and morphable buttons, three text inputs, constraint Groups, a loading container,
 * error text with its container and the form's ConstraintLayout. The constructor takes forty views
 * in a fixed positional order and keeps twenty-eight as public fields. It discards the cardHeader,
 * cardContent, imagePlacer, textBody, ripple and subtitleText views, all four guidelines, the Flow
 * helper and the input RelativeLayout. Many parameters share a type, so swapping two of them
 * compiles yet binds the wrong view.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.ixnolor.android.core.application.util.impl.DefaultSheetView;
import com.ixnolor.android.core.application.util.view.morphable.MorphableButton;

public final class FormBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final View bottomFormHeaderSheetView;

  @NonNull public final Button buttonAction;

  /**
   * buttonAnimation and buttonConfirm2 are the only fields typed as MorphableButton. The other
   * buttons are plain Button or, for buttonIcon, ImageButton.
   */
  @NonNull public final MorphableButton buttonAnimation;

  @NonNull public final Button buttonCancel;

  @NonNull public final Button buttonConfirm;

  @NonNull public final MorphableButton buttonConfirm2;

  @NonNull public final Button buttonConfirm3;

  @NonNull public final ImageButton buttonIcon;

  @NonNull public final Button buttonTertiary;

  @NonNull public final Button buttonTertiary2;

  @NonNull public final DefaultSheetView defaultSheetView2;

  @NonNull public final TextView headingLabel;

  @NonNull public final EditText inputPrimary;

  @NonNull public final EditText inputSecondary;

  @NonNull public final EditText inputTertiary;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references. Setting
   * visibility on this group, or on the secondary, tertiary or progress group, therefore changes
   * all of its members at once.
   */
  @NonNull public final Group primaryGroup;

  @NonNull public final Group progressGroup;

  @NonNull public final FrameLayout loadingContainer;

  @NonNull public final Group secondaryGroup;

  @NonNull public final Group tertiaryGroup;

  @NonNull public final ImageView imageView6;

  @NonNull public final Space spacer;

  @NonNull public final TextView labelHeadline;

  @NonNull public final TextView textError;

  @NonNull public final View divider;

  @NonNull public final ConstraintLayout formContainer;

  @NonNull public final FrameLayout errorContainer;

  /**
   * There are forty parameters, and they are not in field order. For example, cardHeader sits
   * between buttonTertiary2 and defaultSheetView2, and the guidelines and Flow sit between
   * inputTertiary and primaryGroup. Callers must follow this exact sequence.
   */
  public FormBinding(@NonNull FrameLayout rootView, @NonNull View bottomFormHeaderSheetView,
      @NonNull Button buttonAction, @NonNull MorphableButton buttonAnimation,
      @NonNull Button buttonCancel, @NonNull Button buttonConfirm,
      @NonNull MorphableButton buttonConfirm2, @NonNull Button buttonConfirm3,
      @NonNull ImageButton buttonIcon, @NonNull Button buttonTertiary,
      @NonNull Button buttonTertiary2, @NonNull View cardHeader,
      @NonNull DefaultSheetView defaultSheetView2, @NonNull TextView headingLabel,
      @NonNull EditText inputPrimary, @NonNull EditText inputSecondary,
      @NonNull EditText inputTertiary, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull Flow flow, @NonNull Group primaryGroup,
      @NonNull Group progressGroup, @NonNull RelativeLayout inputContainer,
      @NonNull FrameLayout loadingContainer, @NonNull Group secondaryGroup,
      @NonNull Group tertiaryGroup, @NonNull ImageView imageView6, @NonNull View cardContent,
      @NonNull View imagePlacer, @NonNull TextView textBody, @NonNull View ripple,
      @NonNull Space spacer, @NonNull Guideline middleGuideline,
      @NonNull Guideline guidelineTop, @NonNull TextView subtitleText,
      @NonNull TextView labelHeadline, @NonNull TextView textError, @NonNull View divider,
      @NonNull ConstraintLayout formContainer, @NonNull FrameLayout errorContainer) {
    // Each kept argument is stored under its own name with no renaming. The twelve other arguments
    // are never referenced after the call.
    this.rootView = rootView;
    this.bottomFormHeaderSheetView = bottomFormHeaderSheetView;
    this.buttonAction = buttonAction;
    this.buttonAnimation = buttonAnimation;
    this.buttonCancel = buttonCancel;
    this.buttonConfirm = buttonConfirm;
    this.buttonConfirm2 = buttonConfirm2;
    this.buttonConfirm3 = buttonConfirm3;
    this.buttonIcon = buttonIcon;
    this.buttonTertiary = buttonTertiary;
    this.buttonTertiary2 = buttonTertiary2;
    this.defaultSheetView2 = defaultSheetView2;
    this.headingLabel = headingLabel;
    this.inputPrimary = inputPrimary;
    this.inputSecondary = inputSecondary;
    this.inputTertiary = inputTertiary;
    this.primaryGroup = primaryGroup;
    this.progressGroup = progressGroup;
    this.loadingContainer = loadingContainer;
    this.secondaryGroup = secondaryGroup;
    this.tertiaryGroup = tertiaryGroup;
    this.imageView6 = imageView6;
    this.spacer = spacer;
    this.labelHeadline = labelHeadline;
    this.textError = textError;
    this.divider = divider;
    this.formContainer = formContainer;
    this.errorContainer = errorContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
