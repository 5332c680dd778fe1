/*
 * Collects the views of a ConstraintLayout-rooted screen: a toolbar, a search bar, a swipe-refresh
 * container, a content frame and a RecyclerView. The constructor takes eleven views and keeps six.
 * The two guidelines, the search frame and both dividers are accepted but not stored.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.ixnolor.android.core.application.ui.toolbar_top.ToolbarTop;
import com.ixnolor.android.core.application.util.view.SearchBar;

public final class SearchRefreshBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final FrameLayout contentFrame;

  @NonNull public final RecyclerView recyclerView;

  @NonNull public final SearchBar searchBar;

  @NonNull public final SwipeRefreshLayout swipeRefresh;

  @NonNull public final ToolbarTop toolbar;

  /**
   * recyclerView is the last constructor parameter, apart from the other kept views, so positional
   * callers must place it after topDivider.
   */
  public SearchRefreshBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull SearchBar searchBar,
      @NonNull FrameLayout searchFrame, @NonNull View searchDivider,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull ToolbarTop toolbar,
      @NonNull View topDivider, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.searchBar = searchBar;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
