/*
 * Turns an inflated profile view tree into one object of typed view references. The static bind
 * looks up 76 required ids under the given root in a fixed order. Before each lookup it sets id,
 * then casts the result, and at the first null it leaves a labeled block so that a single
 * NullPointerException names that resource. When every id is found, bind passes the views and the
 * root, cast to FrameLayout, to the constructor, which keeps 46 of them as public final fields
 * beside root. Instances share nothing, so callers inflate first, call bind once per tree, then
 * read fields.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixnolor.android.application.R;
import com.ixnolor.android.core.application.legacy.util.view.RoundedProgressBar;
import com.ixnolor.android.core.application.ui.toolbar_top.ToolbarTop;
import com.ixnolor.android.core.application.util.impl.DefaultSheetView;
import androidx.viewbinding.ViewBinding;
import common.ListOps;

/**
 * Typed handles to the views of the profile layout, built by bind from an inflated view tree.
 * Every field is final and set once in the constructor. Each one refers to a view inside the same
 * root, so the binding should not outlive that view tree.
 */
public final class ProfileBinding implements ViewBinding {
  /**
   * Not found by id: this is the view handed to bind, cast to FrameLayout, and it is what getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout root;

  /**
   * A ConstraintLayout Group draws nothing itself. The library applies visibility and elevation
   * set on it to every view it references, so changing this one field affects all of those views
   * together rather than a single widget.
   */
  @NonNull
  public final Group achievementsSectionGroup;

  /**
   * Looked up with a Button cast, so a layout that puts this id on another widget class makes bind
   * throw ClassCastException instead of yielding a field of the wrong type.
   */
  @NonNull
  public final Button adminViewButton;

  /**
   * Another Group. As with achievementsSectionGroup, setting its visibility changes the views it
   * references, because the Group itself has nothing to draw.
   */
  @NonNull
  public final Group badgesRecyclerViewGroup;

  /**
   * Typed as FrameLayout, so content added here at runtime follows FrameLayout rules: children
   * stack over each other at the top-left unless they are given a gravity. The three achievement
   * containers are stored in Badges, Level, Points order.
   */
  @NonNull
  public final FrameLayout containerAchievementsBadges;

  @NonNull
  public final FrameLayout containerAchievementsLevel;

  @NonNull
  public final FrameLayout containerAchievementsPoints;

  @NonNull
  public final FrameLayout containerEvents;

  /**
   * One of four stats containers. Each is paired by name with a percent TextView and a
   * RoundedProgressBar further down, for the states Completed, InProgress, NotPassed and
   * NotStarted.
   */
  @NonNull
  public final FrameLayout containerProfileStatsCompleted;

  @NonNull
  public final FrameLayout containerProfileStatsInProgress;

  @NonNull
  public final FrameLayout containerProfileStatsNotPassed;

  @NonNull
  public final FrameLayout containerProfileStatsNotStarted;

  /**
   * The layout must declare container_sheet with this class or a subclass, because bind casts to
   * DefaultSheetView before it checks for null.
   */
  @NonNull
  public final DefaultSheetView containerSheet;

  /**
   * Plain View because bind never casts this lookup, so any widget class may carry the id. Code
   * that needs a specific class must cast it itself and take the ClassCastException risk at that
   * point.
   */
  @NonNull
  public final View courseProgressSection;

  @NonNull
  public final TextView currentThemeMode;

  /**
   * A ConstraintLayout Flow positions the views whose ids it references but draws nothing itself.
   * Setting one of those views to GONE lets Flow lay out the remaining ones without it.
   */
  @NonNull
  public final Flow flowSettings;

  /**
   * bind never writes text, so this and every other TextView field shows whatever the layout
   * declares until a caller sets it.
   */
  @NonNull
  public final TextView profileAppVersion;

  @NonNull
  public final TextView profileBadgesNumber;

  @NonNull
  public final ConstraintLayout profileContainer;

  @NonNull
  public final TextView profileEmail;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final TextView profileLevelNumber;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final ImageView profilePointsImage;

  @NonNull
  public final TextView profilePointsNumber;

  @NonNull
  public final TextView profilePointsTitle;

  @NonNull
  public final TextView profilePortal;

  /**
   * A SwipeRefreshLayout keeps showing its spinner until setRefreshing(false) is called. Whatever
   * handles a pull gesture must clear that flag on both success and failure, or the spinner stays
   * visible.
   */
  @NonNull
  public final SwipeRefreshLayout profileRefreshLayout;

  /**
   * A ScrollView accepts only one direct child, so anything added at runtime must go inside that
   * child rather than into this view.
   */
  @NonNull
  public final ScrollView profileScrollView;

  /**
   * bind attaches no click listeners. This button and the other two settings buttons do nothing
   * when tapped until a caller sets a listener on each.
   */
  @NonNull
  public final Button settingsClearDatabaseButton;

  @NonNull
  public final Button settingsGoToWebPortalButton;

  @NonNull
  public final Button settingsSignOutButton;

  @NonNull
  public final TextView profileStatsCompletedPercent;

  @NonNull
  public final RoundedProgressBar profileStatsCompletedProgressBar;

  @NonNull
  public final TextView profileStatsInProgressPercent;

  @NonNull
  public final RoundedProgressBar profileStatsInProgressProgressBar;

  @NonNull
  public final TextView profileStatsNotPassedPercent;

  @NonNull
  public final RoundedProgressBar profileStatsNotPassedProgressBar;

  @NonNull
  public final TextView profileStatsNotStartedPercent;

  @NonNull
  public final RoundedProgressBar profileStatsNotStartedProgressBar;

  /**
   * A RecyclerView shows no items until both a LayoutManager and an adapter are set. bind sets
   * neither on this field or on recyclerViewEvents, so callers must do both after binding.
   */
  @NonNull
  public final RecyclerView recyclerViewBadges;

  @NonNull
  public final RecyclerView recyclerViewEvents;

  @NonNull
  public final Group settingsGroup;

  @NonNull
  public final Button switchAccountButton;

  /**
   * bind neither reads nor writes the checked state. Any stored preference has to be applied to
   * this switch by the caller after binding, before a listener is attached if that listener should
   * not fire for the restore.
   */
  @NonNull
  public final SwitchCompat switchNotifyMobileData;

  /**
   * This is a LinearLayout, not a Button. To react to taps, a caller sets the click listener on
   * this layout itself, and its child views receive whatever touch handling they declare.
   */
  @NonNull
  public final LinearLayout themeButtonView;

  /**
   * The layout must declare this id with the ToolbarTop class or a subclass. bind looks it up 75th
   * of 76, just before user_info_group.
   */
  @NonNull
  public final ToolbarTop toolbar;

  public ProfileBinding(@NonNull FrameLayout root,
      @NonNull Barrier achievementsBottomBarrier, @NonNull Group achievementsSectionGroup,
      @NonNull Button adminViewButton, @NonNull Group badgesRecyclerViewGroup,
      @NonNull FrameLayout containerAchievementsBadges,
      @NonNull FrameLayout containerAchievementsLevel,
      @NonNull FrameLayout containerAchievementsPoints, @NonNull FrameLayout containerBadges,
      @NonNull FrameLayout containerEvents, @NonNull FrameLayout containerProfileStatsCompleted,
      @NonNull FrameLayout containerProfileStatsInProgress,
      @NonNull FrameLayout containerProfileStatsNotPassed,
      @NonNull FrameLayout containerProfileStatsNotStarted,
      @NonNull DefaultSheetView containerSheet, @NonNull View courseProgressSection,
      @NonNull TextView currentThemeMode, @NonNull View dividerMyBadges,
      @NonNull Flow flowSettings, @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull View profileAchievementsDivider, @NonNull TextView profileAchievementsTitle,
      @NonNull TextView profileAppVersion, @NonNull ImageView profileBadgesImage,
      @NonNull TextView profileBadgesNumber, @NonNull TextView profileBadgesTitle,
      @NonNull ConstraintLayout profileContainer, @NonNull View profileCourseOverviewDivider,
      @NonNull TextView profileCourseOverviewTitle, @NonNull TextView profileEmail,
      @NonNull TextView profileEventsTitle, @NonNull ImageView profileImage,
      @NonNull ImageView profileImageMask, @NonNull ImageView profileLevelImage,
      @NonNull TextView profileLevelNumber, @NonNull TextView profileLevelTitle,
      @NonNull TextView profileMyBadgesTitle, @NonNull TextView profileName,
      @NonNull ImageView profilePointsImage, @NonNull TextView profilePointsNumber,
      @NonNull TextView profilePointsTitle, @NonNull TextView profilePortal,
      @NonNull SwipeRefreshLayout profileRefreshLayout, @NonNull ScrollView profileScrollView,
      @NonNull TextView profileSettingTitle, @NonNull Button settingsClearDatabaseButton,
      @NonNull TextView settingsDarkModeTitle, @NonNull Button settingsGoToWebPortalButton,
      @NonNull TextView settingsNotifyMobileDataLabel, @NonNull Button settingsSignOutButton,
      @NonNull TextView profileStatsCompletedPercent,
      @NonNull RoundedProgressBar profileStatsCompletedProgressBar,
      @NonNull TextView profileStatsCompletedTitle,
      @NonNull TextView profileStatsInProgressPercent,
      @NonNull RoundedProgressBar profileStatsInProgressProgressBar,
      @NonNull TextView profileStatsInProgressTitle,
      @NonNull TextView profileStatsNotPassedPercent,
      @NonNull RoundedProgressBar profileStatsNotPassedProgressBar,
      @NonNull TextView profileStatsNotPassedTitle,
      @NonNull TextView profileStatsNotStartedPercent,
      @NonNull RoundedProgressBar profileStatsNotStartedProgressBar,
      @NonNull TextView profileStatsNotStartedTitle, @NonNull View profileUserInfoDivider,
      @NonNull Group progressGroup, @NonNull Guideline progressStartGuideline,
      @NonNull RecyclerView recyclerViewBadges, @NonNull RecyclerView recyclerViewEvents,
      @NonNull Guideline settingsEndGuideline, @NonNull Group settingsGroup,
      @NonNull FrameLayout settingsNotifyMobileDataLayout, @NonNull Guideline settingsStartGuideline,
      @NonNull Button switchAccountButton, @NonNull SwitchCompat switchNotifyMobileData,
      @NonNull LinearLayout themeButtonView, @NonNull ToolbarTop toolbar,
      @NonNull Group userInfoGroup) {
    // Fields are final, so each must be assigned exactly once here. The order of these assignments
    // has no effect.
    this.root = root;
    // androidx NonNull is only a lint annotation with no runtime check. A caller other than bind
    // that passes null gets a field holding null despite the annotation.
    this.achievementsSectionGroup = achievementsSectionGroup;
    this.adminViewButton = adminViewButton;
    this.badgesRecyclerViewGroup = badgesRecyclerViewGroup;
    this.containerAchievementsBadges = containerAchievementsBadges;
    this.containerAchievementsLevel = containerAchievementsLevel;
    this.containerAchievementsPoints = containerAchievementsPoints;
    this.containerEvents = containerEvents;
    this.containerProfileStatsCompleted = containerProfileStatsCompleted;
    this.containerProfileStatsInProgress = containerProfileStatsInProgress;
    this.containerProfileStatsNotPassed = containerProfileStatsNotPassed;
    this.containerProfileStatsNotStarted = containerProfileStatsNotStarted;
    this.containerSheet = containerSheet;
    this.courseProgressSection = courseProgressSection;
    this.currentThemeMode = currentThemeMode;
    this.flowSettings = flowSettings;
    this.profileAppVersion = profileAppVersion;
    this.profileBadgesNumber = profileBadgesNumber;
    this.profileContainer = profileContainer;
    this.profileEmail = profileEmail;
    this.profileImage = profileImage;
    this.profileLevelNumber = profileLevelNumber;
    this.profileName = profileName;
    this.profilePointsImage = profilePointsImage;
    this.profilePointsNumber = profilePointsNumber;
    this.profilePointsTitle = profilePointsTitle;
    this.profilePortal = profilePortal;
    this.profileRefreshLayout = profileRefreshLayout;
    this.profileScrollView = profileScrollView;
    this.settingsClearDatabaseButton = settingsClearDatabaseButton;
    this.settingsGoToWebPortalButton = settingsGoToWebPortalButton;
    this.settingsSignOutButton = settingsSignOutButton;
    // For each stats state the percent TextView is stored before its RoundedProgressBar, the same
    // order in which bind finds them.
    this.profileStatsCompletedPercent = profileStatsCompletedPercent;
    this.profileStatsCompletedProgressBar = profileStatsCompletedProgressBar;
    this.profileStatsInProgressPercent = profileStatsInProgressPercent;
    this.profileStatsInProgressProgressBar = profileStatsInProgressProgressBar;
    this.profileStatsNotPassedPercent = profileStatsNotPassedPercent;
    this.profileStatsNotPassedProgressBar = profileStatsNotPassedProgressBar;
    this.profileStatsNotStartedPercent = profileStatsNotStartedPercent;
    this.profileStatsNotStartedProgressBar = profileStatsNotStartedProgressBar;
    this.recyclerViewBadges = recyclerViewBadges;
    this.recyclerViewEvents = recyclerViewEvents;
    this.settingsGroup = settingsGroup;
    this.switchAccountButton = switchAccountButton;
    this.switchNotifyMobileData = switchNotifyMobileData;
    this.themeButtonView = themeButtonView;
    // After this assignment every field is set. The binding holds no other state, and no method
    // here reassigns any field later.
    this.toolbar = toolbar;
  }

  /**
   * Implements the ViewBinding contract, so code that holds only the interface reaches the same
   * FrameLayout as the public root field.
   */
  @Override
  @NonNull
  public View getRoot() {
    // Returns the same instance given to bind, so callers attaching this binding add the
    // FrameLayout itself, not a copy.
    return root;
  }

  /**
   * Expects rootView to be the top-level FrameLayout of the profile layout with every listed id
   * somewhere beneath it. Throws NullPointerException for the first id not found and
   * ClassCastException for a view or root of an unexpected class.
   */
  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the id of the
    // first lookup that failed, which the code after the block turns into a resource name for the
    // error.
    int id;
    // Breaking out of this block is the only way to reach the throw below. The block ends only by
    // that break or by the return at its end, so bind either returns a complete binding or throws.
    // It never returns null.
    missingId: {
      // id is always set before the lookup, never after, so a break carries the id that was just
      // missing rather than the previous one. Example: if profile_email is absent, the 30th step
      // sets id to R.id.profile_email, the lookup returns null, and the break carries that value
      // out of the block.
      id = R.id.achievements_bottom_barrier;
      // Lookups run in this fixed order and stop at the first miss, so only one missing id is ever
      // reported even when several are absent. Reordering the checks changes which id appears in
      // the error.
      Barrier achievementsBottomBarrier = (Barrier) ListOps.findChildView(rootView, id);
      // A null result is treated as the id being absent from the tree. The same check follows
      // every lookup below.
      if (achievementsBottomBarrier == null) {
        // Leaves the labeled block at once, so none of the other 75 lookups run and the
        // constructor is never called. Android resource names have the form package:type/entry, so
        // a missing barrier yields a message ending in :id/achievements_bottom_barrier.
        break missingId;
      }

      // The cast succeeds only if the layout declares achievements_section_group on a Group or a
      // subclass. Any other class throws ClassCastException here, before the null check.
      id = R.id.achievements_section_group;
      Group achievementsSectionGroup = (Group) ListOps.findChildView(rootView, id);
      if (achievementsSectionGroup == null) {
        break missingId;
      }

      id = R.id.admin_view_button;
      Button adminViewButton = (Button) ListOps.findChildView(rootView, id);
      if (adminViewButton == null) {
        break missingId;
      }

      id = R.id.badges_recycler_view_group;
      Group badgesRecyclerViewGroup = (Group) ListOps.findChildView(rootView, id);
      if (badgesRecyclerViewGroup == null) {
        break missingId;
      }

      id = R.id.container_achievements_badges;
      FrameLayout containerAchievementsBadges = (FrameLayout) ListOps.findChildView(rootView, id);
      if (containerAchievementsBadges == null) {
        break missingId;
      }

      id = R.id.container_achievements_level;
      FrameLayout containerAchievementsLevel = (FrameLayout) ListOps.findChildView(rootView, id);
      if (containerAchievementsLevel == null) {
        break missingId;
      }

      id = R.id.container_achievements_points;
      FrameLayout containerAchievementsPoints = (FrameLayout) ListOps.findChildView(rootView, id);
      if (containerAchievementsPoints == null) {
        break missingId;
      }

      // Required like every other id in this block: a layout without container_badges makes bind
      // throw, just as it would for any id that has a field.
      id = R.id.container_badges;
      FrameLayout containerBadges = (FrameLayout) ListOps.findChildView(rootView, id);
      if (containerBadges == null) {
        break missingId;
      }

      id = R.id.container_events;
      FrameLayout containerEvents = (FrameLayout) ListOps.findChildView(rootView, id);
      if (containerEvents == null) {
        break missingId;
      }

      id = R.id.container_profile_stats_completed;
      FrameLayout containerProfileStatsCompleted = (FrameLayout) ListOps.findChildView(rootView, id);
      if (containerProfileStatsCompleted == null) {
        break missingId;
      }

      id = R.id.container_profile_stats_in_progress;
      FrameLayout containerProfileStatsInProgress = (FrameLayout) ListOps.findChildView(rootView, id);
      if (containerProfileStatsInProgress == null) {
        break missingId;
      }

      id = R.id.container_profile_stats_not_passed;
      FrameLayout containerProfileStatsNotPassed = (FrameLayout) ListOps.findChildView(rootView, id);
      if (containerProfileStatsNotPassed == null) {
        break missingId;
      }

      id = R.id.container_profile_stats_not_started;
      FrameLayout containerProfileStatsNotStarted = (FrameLayout) ListOps.findChildView(rootView, id);
      if (containerProfileStatsNotStarted == null) {
        break missingId;
      }

      // The cast to the app's sheet class runs before the null check. A plain FrameLayout declared
      // with container_sheet therefore fails with ClassCastException, not with the missing-id
      // exception.
      id = R.id.container_sheet;
      DefaultSheetView containerSheet = (DefaultSheetView) ListOps.findChildView(rootView, id);
      if (containerSheet == null) {
        break missingId;
      }

      id = R.id.course_progress_section;
      // No cast on this lookup, so any View type satisfies this id. On the typed lookups, a view
      // of the wrong class throws a ClassCastException at the cast, before the null check, and
      // never reaches the missing-id path.
      View courseProgressSection = ListOps.findChildView(rootView, id);
      if (courseProgressSection == null) {
        break missingId;
      }

      id = R.id.current_theme_mode;
      TextView currentThemeMode = (TextView) ListOps.findChildView(rootView, id);
      if (currentThemeMode == null) {
        break missingId;
      }

      id = R.id.divider_my_badges;
      // Divider views are looked up as plain View for the same reason as the course progress
      // section: their concrete class does not matter to this binding.
      View dividerMyBadges = ListOps.findChildView(rootView, id);
      if (dividerMyBadges == null) {
        break missingId;
      }

      // flow_settings must be declared on a Flow or a subclass. Declaring it on a Group, which is
      // also a ConstraintLayout helper, still fails this cast.
      id = R.id.flow_settings;
      Flow flowSettings = (Flow) ListOps.findChildView(rootView, id);
      if (flowSettings == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      // Guidelines, the barrier and the groups are layout helpers with no field in this class.
      // They are still required, so a layout variant that drops one fails here.
      Guideline guidelineEnd = (Guideline) ListOps.findChildView(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = (Guideline) ListOps.findChildView(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.profile_achievements_divider;
      View profileAchievementsDivider = ListOps.findChildView(rootView, id);
      if (profileAchievementsDivider == null) {
        break missingId;
      }

      id = R.id.profile_achievements_title;
      // Title TextViews are required ids like the rest, so removing any of them from the layout
      // makes bind throw even though the screen could draw without them.
      TextView profileAchievementsTitle = (TextView) ListOps.findChildView(rootView, id);
      if (profileAchievementsTitle == null) {
        break missingId;
      }

      id = R.id.profile_app_version;
      TextView profileAppVersion = (TextView) ListOps.findChildView(rootView, id);
      if (profileAppVersion == null) {
        break missingId;
      }

      id = R.id.profile_badges_image;
      ImageView profileBadgesImage = (ImageView) ListOps.findChildView(rootView, id);
      if (profileBadgesImage == null) {
        break missingId;
      }

      id = R.id.profile_badges_number;
      TextView profileBadgesNumber = (TextView) ListOps.findChildView(rootView, id);
      if (profileBadgesNumber == null) {
        break missingId;
      }

      id = R.id.profile_badges_title;
      TextView profileBadgesTitle = (TextView) ListOps.findChildView(rootView, id);
      if (profileBadgesTitle == null) {
        break missingId;
      }

      // profile_container must be a ConstraintLayout. The groups, guidelines, barrier and Flow
      // found in this block only take effect inside a ConstraintLayout, yet bind never checks
      // which parent any of them has.
      id = R.id.profile_container;
      ConstraintLayout profileContainer = (ConstraintLayout) ListOps.findChildView(rootView, id);
      if (profileContainer == null) {
        break missingId;
      }

      id = R.id.profile_course_overview_divider;
      View profileCourseOverviewDivider = ListOps.findChildView(rootView, id);
      if (profileCourseOverviewDivider == null) {
        break missingId;
      }

      id = R.id.profile_course_overview_title;
      TextView profileCourseOverviewTitle = (TextView) ListOps.findChildView(rootView, id);
      if (profileCourseOverviewTitle == null) {
        break missingId;
      }

      // Example of first-miss reporting: if profile_email (30th) and toolbar (75th) are both
      // absent, the break here ends the block and the exception names only profile_email. Once
      // that is restored, the next bind names toolbar.
      id = R.id.profile_email;
      TextView profileEmail = (TextView) ListOps.findChildView(rootView, id);
      if (profileEmail == null) {
        break missingId;
      }

      id = R.id.profile_events_title;
      TextView profileEventsTitle = (TextView) ListOps.findChildView(rootView, id);
      if (profileEventsTitle == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = (ImageView) ListOps.findChildView(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      // profile_image_mask is required as well, so a layout that keeps profile_image but drops the
      // mask still fails at this step.
      id = R.id.profile_image_mask;
      ImageView profileImageMask = (ImageView) ListOps.findChildView(rootView, id);
      if (profileImageMask == null) {
        break missingId;
      }

      id = R.id.profile_level_image;
      ImageView profileLevelImage = (ImageView) ListOps.findChildView(rootView, id);
      if (profileLevelImage == null) {
        break missingId;
      }

      id = R.id.profile_level_number;
      TextView profileLevelNumber = (TextView) ListOps.findChildView(rootView, id);
      if (profileLevelNumber == null) {
        break missingId;
      }

      id = R.id.profile_level_title;
      TextView profileLevelTitle = (TextView) ListOps.findChildView(rootView, id);
      if (profileLevelTitle == null) {
        break missingId;
      }

      id = R.id.profile_my_badges_title;
      TextView profileMyBadgesTitle = (TextView) ListOps.findChildView(rootView, id);
      if (profileMyBadgesTitle == null) {
        break missingId;
      }

      id = R.id.profile_name;
      // Steps 38 to 42 find the name, the points image, number and title, and the portal text in
      // that order. A miss among them means ids 1 to 37 were all found.
      TextView profileName = (TextView) ListOps.findChildView(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profile_points_image;
      ImageView profilePointsImage = (ImageView) ListOps.findChildView(rootView, id);
      if (profilePointsImage == null) {
        break missingId;
      }

      id = R.id.profile_points_number;
      TextView profilePointsNumber = (TextView) ListOps.findChildView(rootView, id);
      if (profilePointsNumber == null) {
        break missingId;
      }

      id = R.id.profile_points_title;
      TextView profilePointsTitle = (TextView) ListOps.findChildView(rootView, id);
      if (profilePointsTitle == null) {
        break missingId;
      }

      id = R.id.profile_portal;
      TextView profilePortal = (TextView) ListOps.findChildView(rootView, id);
      if (profilePortal == null) {
        break missingId;
      }

      id = R.id.profile_refresh_layout;
      // The cast targets the androidx SwipeRefreshLayout. A layout declaring the older
      // support-library class of the same simple name fails this cast.
      SwipeRefreshLayout profileRefreshLayout = (SwipeRefreshLayout) ListOps.findChildView(rootView, id);
      if (profileRefreshLayout == null) {
        break missingId;
      }

      id = R.id.profile_scroll_view;
      ScrollView profileScrollView = (ScrollView) ListOps.findChildView(rootView, id);
      if (profileScrollView == null) {
        break missingId;
      }

      id = R.id.profile_setting_title;
      TextView profileSettingTitle = (TextView) ListOps.findChildView(rootView, id);
      if (profileSettingTitle == null) {
        break missingId;
      }

      // The ids here carry a profile_settings_ prefix that the local and field names drop. When
      // editing the layout, search for the id string, not the field name.
      id = R.id.profile_settings_clear_database_button;
      Button settingsClearDatabaseButton = (Button) ListOps.findChildView(rootView, id);
      if (settingsClearDatabaseButton == null) {
        break missingId;
      }

      id = R.id.profile_settings_dark_mode_title;
      TextView settingsDarkModeTitle = (TextView) ListOps.findChildView(rootView, id);
      if (settingsDarkModeTitle == null) {
        break missingId;
      }

      id = R.id.profile_settings_go_to_web_portal_button;
      Button settingsGoToWebPortalButton = (Button) ListOps.findChildView(rootView, id);
      if (settingsGoToWebPortalButton == null) {
        break missingId;
      }

      id = R.id.profile_settings_notify_mobile_data_label;
      TextView settingsNotifyMobileDataLabel = (TextView) ListOps.findChildView(rootView, id);
      if (settingsNotifyMobileDataLabel == null) {
        break missingId;
      }

      id = R.id.profile_settings_sign_out_button;
      Button settingsSignOutButton = (Button) ListOps.findChildView(rootView, id);
      if (settingsSignOutButton == null) {
        break missingId;
      }

      // Each stats state is looked up as percent, then progress bar, then title. A miss on
      // in_progress_percent therefore means the whole Completed trio was found.
      id = R.id.profile_stats_completed_percent;
      TextView profileStatsCompletedPercent = (TextView) ListOps.findChildView(rootView, id);
      if (profileStatsCompletedPercent == null) {
        break missingId;
      }

      id = R.id.profile_stats_completed_progress_bar;
      // RoundedProgressBar lookups cast to the app's own type. A layout that uses a stock
      // ProgressBar for these ids fails at the cast, not at the null check.
      RoundedProgressBar profileStatsCompletedProgressBar = (RoundedProgressBar) ListOps.findChildView(rootView, id);
      if (profileStatsCompletedProgressBar == null) {
        break missingId;
      }

      id = R.id.profile_stats_completed_title;
      TextView profileStatsCompletedTitle = (TextView) ListOps.findChildView(rootView, id);
      if (profileStatsCompletedTitle == null) {
        break missingId;
      }

      id = R.id.profile_stats_in_progress_percent;
      TextView profileStatsInProgressPercent = (TextView) ListOps.findChildView(rootView, id);
      if (profileStatsInProgressPercent == null) {
        break missingId;
      }

      id = R.id.profile_stats_in_progress_progress_bar;
      RoundedProgressBar profileStatsInProgressProgressBar = (RoundedProgressBar) ListOps.findChildView(rootView, id);
      if (profileStatsInProgressProgressBar == null) {
        break missingId;
      }

      id = R.id.profile_stats_in_progress_title;
      TextView profileStatsInProgressTitle = (TextView) ListOps.findChildView(rootView, id);
      if (profileStatsInProgressTitle == null) {
        break missingId;
      }

      id = R.id.profile_stats_not_passed_percent;
      TextView profileStatsNotPassedPercent = (TextView) ListOps.findChildView(rootView, id);
      if (profileStatsNotPassedPercent == null) {
        break missingId;
      }

      id = R.id.profile_stats_not_passed_progress_bar;
      RoundedProgressBar profileStatsNotPassedProgressBar = (RoundedProgressBar) ListOps.findChildView(rootView, id);
      if (profileStatsNotPassedProgressBar == null) {
        break missingId;
      }

      id = R.id.profile_stats_not_passed_title;
      TextView profileStatsNotPassedTitle = (TextView) ListOps.findChildView(rootView, id);
      if (profileStatsNotPassedTitle == null) {
        break missingId;
      }

      id = R.id.profile_stats_not_started_percent;
      TextView profileStatsNotStartedPercent = (TextView) ListOps.findChildView(rootView, id);
      if (profileStatsNotStartedPercent == null) {
        // The NotStarted trio is the last of the four stats states, at steps 60 to 62. A failure
        // here comes after all 59 earlier ids were found.
        break missingId;
      }

      id = R.id.profile_stats_not_started_progress_bar;
      RoundedProgressBar profileStatsNotStartedProgressBar = (RoundedProgressBar) ListOps.findChildView(rootView, id);
      if (profileStatsNotStartedProgressBar == null) {
        break missingId;
      }

      id = R.id.profile_stats_not_started_title;
      TextView profileStatsNotStartedTitle = (TextView) ListOps.findChildView(rootView, id);
      if (profileStatsNotStartedTitle == null) {
        break missingId;
      }

      id = R.id.profile_user_info_divider;
      // Looked up as plain View like the other dividers, so changing this divider's class in the
      // layout never breaks bind.
      View profileUserInfoDivider = ListOps.findChildView(rootView, id);
      if (profileUserInfoDivider == null) {
        break missingId;
      }

      // progress_group is a Group. Like the guideline after it, it is required for bind to succeed
      // although no field exposes it.
      id = R.id.progress_group;
      Group progressGroup = (Group) ListOps.findChildView(rootView, id);
      if (progressGroup == null) {
        break missingId;
      }

      id = R.id.progress_start_guideline;
      Guideline progressStartGuideline = (Guideline) ListOps.findChildView(rootView, id);
      if (progressStartGuideline == null) {
        break missingId;
      }

      // bind checks only presence and class for both RecyclerViews and configures neither. Each
      // must be set up by the caller before it shows anything.
      id = R.id.recycler_view_badges;
      RecyclerView recyclerViewBadges = (RecyclerView) ListOps.findChildView(rootView, id);
      if (recyclerViewBadges == null) {
        break missingId;
      }

      id = R.id.recycler_view_events;
      RecyclerView recyclerViewEvents = (RecyclerView) ListOps.findChildView(rootView, id);
      if (recyclerViewEvents == null) {
        break missingId;
      }

      id = R.id.settings_end_guideline;
      Guideline settingsEndGuideline = (Guideline) ListOps.findChildView(rootView, id);
      if (settingsEndGuideline == null) {
        break missingId;
      }

      id = R.id.settings_group;
      Group settingsGroup = (Group) ListOps.findChildView(rootView, id);
      if (settingsGroup == null) {
        break missingId;
      }

      id = R.id.settings_notify_mobile_data_layout;
      // A miss on settings_notify_mobile_data_layout means every id up to and including
      // settings_group was found, because lookups stop at the first null.
      FrameLayout settingsNotifyMobileDataLayout = (FrameLayout) ListOps.findChildView(rootView, id);
      if (settingsNotifyMobileDataLayout == null) {
        break missingId;
      }

      id = R.id.settings_start_guideline;
      Guideline settingsStartGuideline = (Guideline) ListOps.findChildView(rootView, id);
      if (settingsStartGuideline == null) {
        break missingId;
      }

      id = R.id.switch_account_button;
      // switch_account_button is cast to Button. Subclasses such as MaterialButton pass, but an
      // ImageButton does not, because ImageButton extends ImageView rather than Button.
      Button switchAccountButton = (Button) ListOps.findChildView(rootView, id);
      if (switchAccountButton == null) {
        break missingId;
      }

      id = R.id.switch_notify_mobile_data;
      // Must be the androidx SwitchCompat or a subclass. A platform Switch with this id fails the
      // cast, because neither class extends the other.
      SwitchCompat switchNotifyMobileData = (SwitchCompat) ListOps.findChildView(rootView, id);
      if (switchNotifyMobileData == null) {
        break missingId;
      }

      id = R.id.theme_button_view;
      // theme_button_view must be a LinearLayout or a subclass. Wrapping its content in another
      // layout class under the same id makes bind throw ClassCastException.
      LinearLayout themeButtonView = (LinearLayout) ListOps.findChildView(rootView, id);
      if (themeButtonView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is the last typed view looked up before userInfoGroup. A miss here means every
      // earlier id was found.
      ToolbarTop toolbar = (ToolbarTop) ListOps.findChildView(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This is the 76th and last id. If it is missing, id holds R.id.user_info_group when the
      // block is left, and the message ends in :id/user_info_group.
      id = R.id.user_info_group;
      Group userInfoGroup = (Group) ListOps.findChildView(rootView, id);
      // This is the final required id. Past this check all lookups have succeeded and only the
      // root cast remains.
      if (userInfoGroup == null) {
        break missingId;
      }

      // The root is cast only after every child lookup has succeeded. A root that is not a
      // FrameLayout therefore fails with a ClassCastException here, not with the missing-id
      // exception. The arguments must follow the constructor's parameter order exactly. Many
      // neighbours share a type (TextView, FrameLayout, Guideline), so swapping two of them still
      // compiles and silently binds the wrong views.
      return new ProfileBinding((FrameLayout) rootView, achievementsBottomBarrier,
          achievementsSectionGroup, adminViewButton, badgesRecyclerViewGroup,
          containerAchievementsBadges, containerAchievementsLevel, containerAchievementsPoints,
          containerBadges, containerEvents, containerProfileStatsCompleted,
          containerProfileStatsInProgress, containerProfileStatsNotPassed,
          containerProfileStatsNotStarted, containerSheet, courseProgressSection, currentThemeMode,
          dividerMyBadges, flowSettings, guidelineEnd, guidelineStart, profileAchievementsDivider,
          profileAchievementsTitle, profileAppVersion, profileBadgesImage, profileBadgesNumber,
          profileBadgesTitle, profileContainer, profileCourseOverviewDivider,
          profileCourseOverviewTitle, profileEmail, profileEventsTitle, profileImage,
          profileImageMask, profileLevelImage, profileLevelNumber, profileLevelTitle,
          profileMyBadgesTitle, profileName, profilePointsImage, profilePointsNumber,
          profilePointsTitle, profilePortal, profileRefreshLayout, profileScrollView,
          profileSettingTitle, settingsClearDatabaseButton, settingsDarkModeTitle,
          settingsGoToWebPortalButton, settingsNotifyMobileDataLabel, settingsSignOutButton,
          profileStatsCompletedPercent, profileStatsCompletedProgressBar,
          profileStatsCompletedTitle, profileStatsInProgressPercent,
          profileStatsInProgressProgressBar, profileStatsInProgressTitle,
          profileStatsNotPassedPercent, profileStatsNotPassedProgressBar,
          profileStatsNotPassedTitle, profileStatsNotStartedPercent,
          profileStatsNotStartedProgressBar, profileStatsNotStartedTitle, profileUserInfoDivider,
          progressGroup, progressStartGuideline, recyclerViewBadges, recyclerViewEvents,
          settingsEndGuideline, settingsGroup, settingsNotifyMobileDataLayout,
          settingsStartGuideline, switchAccountButton, switchNotifyMobileData, themeButtonView,
          toolbar, userInfoGroup);
    }
    // Reached only through a break, so id is always one of the R.id values set above. The label
    // and this local share the name missingId. Java keeps statement labels in a separate
    // namespace, so the two do not clash.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException naming the resource, not as a null
    // return. Callers that want to survive a layout without one of these ids must catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
