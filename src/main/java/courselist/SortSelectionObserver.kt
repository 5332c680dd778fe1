/*
 * Reflects a sort type in the sort menu and the toolbar. It first clears the selected state of all
 * four sort buttons, then selects the button that matches the type and sets the matching subtitle.
 * Because everything is cleared first, the button selected before never stays selected next to the
 * new one.
 */
package courselist

import app.sort.DateRange
import com.ixnolor.android.application.R

internal class SortSelectionObserver(
    private val fragment: CourseListFragment
) : (DateRange) -> Unit {
    override fun invoke(sortState: DateRange) {
            val menu = fragment.binding.menuSortCourses
            menu.sortAlphabeticalButton.setSelected(false)
            menu.sortLastAccessedButton.setSelected(false)
            menu.sortProgressButton.setSelected(false)
            menu.sortCategoryButton.setSelected(false)
            // Any type other than CATEGORY drops the shared decoration instance; reading it here
            // creates it if it does not exist yet. Adding the decoration happens only in the
            // fragment's applyCategoryDecoration.
            if (sortState !== DateRange.CATEGORY) {
                // remove category decoration when switching away from category mode
                fragment.binding.recyclerViewCourses.removeItemDecoration(fragment.categoryDecoration)
            }
            // A DateRange value not listed here leaves every button unselected and the subtitle
            // unchanged.
            when (sortState) {
                DateRange.CATEGORY -> {
                    fragment.binding.menuSortCourses.sortCategoryButton.setSelected(true)
                    fragment.binding.toolbarTop.setSubtitle(fragment
                        .getString(R.string.sorted_by_category))
                }
                DateRange.NAME -> {
                    fragment.binding.menuSortCourses.sortAlphabeticalButton
                        .setSelected(true)
                    fragment.binding.toolbarTop.setSubtitle(fragment
                        .getString(R.string.sorted_by_name))
                }
                DateRange.DATE -> {
                    fragment.binding.menuSortCourses.sortLastAccessedButton.setSelected(true)
                    fragment.binding.toolbarTop.setSubtitle(fragment.getString(R.string.sorted_by_last_accessed))
                }
                DateRange.STATUS -> {
                    fragment.binding.menuSortCourses.sortProgressButton.setSelected(true)
                    fragment.binding.toolbarTop.setSubtitle(fragment.getString(R.string.sorted_by_progress))
                }
            }
        }
}
