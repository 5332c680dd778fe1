/*
 * Binds an already inflated search-results view. bind queries ListOps.findChildViewById, in order,
 * for container_content, guideline_end, guideline_start, recycler_view_results, search_bar,
 * search_divider and toolbar under the given root. It then passes all seven to the constructor.
 * The first null result stops the lookups and is named in a NullPointerException. The constructor
 * keeps the root, container, results list, search bar and toolbar. The guidelines and divider must
 * be found but are not stored.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixnolor.android.application.R;
import com.ixnolor.android.core.application.ui.toolbar_top.ToolbarTop;
import com.ixnolor.android.core.application.util.view.SearchBar;

import common.ListOps;

public final class SearchResultsBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final ConstraintLayout containerContent;

  @NonNull public final RecyclerView recyclerViewResults;

  @NonNull public final SearchBar searchBar;

  @NonNull public final ToolbarTop toolbar;

  public SearchResultsBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout containerContent, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull RecyclerView recyclerViewResults,
      @NonNull SearchBar searchBar, @NonNull View searchDivider, @NonNull ToolbarTop toolbar) {
    this.rootView = rootView;
    this.containerContent = containerContent;
    this.recyclerViewResults = recyclerViewResults;
    this.searchBar = searchBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it holds the id that failed. For
    // example, when search_bar is missing, the four earlier lookups have passed and the message
    // ends in id/search_bar.
    missingId: {
      id = R.id.container_content;
      ConstraintLayout containerContent =
          (ConstraintLayout) ListOps.findChildViewById(rootView, id);
      if (containerContent == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = (Guideline) ListOps.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = (Guideline) ListOps.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.recycler_view_results;
      RecyclerView recyclerViewResults = (RecyclerView) ListOps.findChildViewById(rootView, id);
      if (recyclerViewResults == null) {
        break missingId;
      }

      id = R.id.search_bar;
      SearchBar searchBar = (SearchBar) ListOps.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_divider;
      View searchDivider = ListOps.findChildViewById(rootView, id);
      if (searchDivider == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarTop toolbar = (ToolbarTop) ListOps.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast to FrameLayout comes after all seven lookups, so a root of the wrong type is
      // reported only once every child has been found.
      return new SearchResultsBinding((FrameLayout) rootView, containerContent, guidelineEnd,
          guidelineStart, recyclerViewResults, searchBar, searchDivider, toolbar);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception text
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
