/*
 * Builds the rows for CoursesAdapter, optionally with category headers, and applies them to the
 * adapter. The first fill skips diffing and refreshes everything. Later fills diff the old and new
 * rows on the calling IO coroutine, then on Main replace the shared courses list and dispatch the
 * updates.
 */
package courselist

import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.Category
import model.ListItem
import courses.ReviewDetails
import java.lang.ref.WeakReference

suspend fun CoursesAdapter.setCourses(courses: List<ReviewDetails>, useCategories: Boolean, adapterWeakRef: WeakReference<CoursesAdapter>) {
    val items = if (useCategories.not()) {
        courses.map { ListItem.CourseItem(it) }
    } else {
        val list = mutableListOf<ListItem>()
        var lastCategoryId: Int? = null

        for (detail in courses) {
            val item = ListItem.CourseItem(detail)

            // group courses under the right category
            if (null == lastCategoryId || detail.categoryId != lastCategoryId) {
                // A header is added whenever categoryId differs from the previous course's. For
                // ids 3,3,7,3 that gives header,3,3,header,7,header,3, so a category gets one
                // header only if its courses are adjacent.
                list.add(ListItem.CategoryItem(Category(detail)))
            }

            list.add(item)
            lastCategoryId = detail.categoryId
        }

        list
    }

    // With no current rows there is nothing to diff, so the whole list is added and redrawn.
    if (this.courses.isNotEmpty().not()) {
        withContext(Dispatchers.Main) {
            // The list changes on the main thread only, where the RecyclerView reads it.
            this@setCourses.courses.addAll(items)
            this@setCourses.notifyDataSetChanged()
        }

        return
    }

    // With move detection on, reordered rows are animated as moves.
    val diffResult = CoursesAdapter.CourseDiffCallback(this.courses, items).run {
        DiffUtil.calculateDiff(this, true)
    }

    withContext(Dispatchers.Main) {
        val adapter = adapterWeakRef.get() ?: return@withContext
        this@setCourses.courses.clear()
        this@setCourses.courses.addAll(items)

        // The list is replaced before dispatching, so the counts the RecyclerView reads match the
        // new rows.
        diffResult.dispatchUpdatesTo(adapter)
        (onCoursesUpdated)?.invoke()
    }
}
