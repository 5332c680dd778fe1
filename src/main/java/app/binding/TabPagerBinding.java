/*
 * Collects the views of a FrameLayout-rooted screen: a toolbar, a TabLayout, a ViewPager2 and four
 * sheet views of three types. The constructor takes thirteen views and keeps eight. It drops the
 * barrier, both dividers, the state frame and the tabBottom guideline.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ixnolor.android.core.application.ui.toolbar_top.ToolbarTop;
import com.ixnolor.android.core.application.util.impl.DefaultSheetView;

public final class TabPagerBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final DefaultSheetView bottomSheet;

  /**
   * HeaderSheetView and SideSheetView have no import, so they resolve to types in the app.binding
   * package.
   */
  @NonNull public final HeaderSheetView headerSheet;

  @NonNull public final DefaultSheetView sheet;

  @NonNull public final SideSheetView sideSheet;

  @NonNull public final TabLayout tabLayout;

  @NonNull public final ToolbarTop toolbar;

  @NonNull public final ViewPager2 viewPager;

  /**
   * bottomSheet and sheet are both DefaultSheetView and sit next to each other in the parameter
   * list. Swapping them compiles but exposes each sheet under the other's name.
   */
  public TabPagerBinding(@NonNull FrameLayout rootView, @NonNull Barrier buttonBarrier,
      @NonNull View divider, @NonNull DefaultSheetView bottomSheet,
      @NonNull DefaultSheetView sheet, @NonNull SideSheetView sideSheet,
      @NonNull HeaderSheetView headerSheet, @NonNull FrameLayout stateFrame,
      @NonNull Guideline tabBottom, @NonNull TabLayout tabLayout, @NonNull ToolbarTop toolbar,
      @NonNull View toolbarDivider, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.sheet = sheet;
    this.sideSheet = sideSheet;
    this.headerSheet = headerSheet;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
