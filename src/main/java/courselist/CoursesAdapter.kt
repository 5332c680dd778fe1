/*
 * Lists courses in a RecyclerView, either as list rows or grid cells by layoutMode, optionally
 * split by category header rows. setCourses starts a coroutine for the SetCoursesContinuation
 * extension, which builds the new rows and swaps them into the shared courses list on the main
 * thread. getItemViewType, onCreateViewHolder and onBindViewHolder read that list to choose, make
 * and fill one of three holder kinds. Taps on a course row go out through courseClicks, and
 * CourseDiffCallback compares old and new rows by class and id.
 */
package courselist

import app.callbacks.ActionClickListener
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.CourseCategoryBinding
import com.ixnolor.android.application.databinding.ItemCourseGridBinding as GridItemBinding
import com.ixnolor.android.application.databinding.ItemCourseListBinding as ListItemBinding
import app.ui.IndexedItemProvider
import base.BaseFragmentAdapter
import binder.CourseItemBinder
import binder.ResumeTextFormatter
import com.ixnolor.android.application.R
import events.EventEmitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import app.sort.LayoutMode
import model.Category
import model.ListItem
import courses.ReviewDetails
import org.koin.core.component.KoinComponent
import util.inflate

class CoursesAdapter(fragment: Fragment) : BaseFragmentAdapter<RecyclerView.ViewHolder>(fragment), IndexedItemProvider<Any?>, KoinComponent {

    init {
        // Scroll position is not restored until the adapter has items, because the first list
        // arrives later from a coroutine.
        stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        // Stable ids require getItemId to keep category and course ids apart, so headers get
        // negated ids.
        setHasStableIds(true)
    }

    /**
     * Holds the coroutine for the latest setCourses call, so that a newer call can cancel it.
     */
    lateinit var scope: Job

    /**
     * The diff runs on this IO scope, and the continuation switches to Main for the list change.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO)

    var onCoursesUpdated: (() -> Unit)? = null
    /**
     * This list is shared with the continuation, which replaces its contents only inside
     * withContext(Dispatchers.Main).
     */
    val courses = mutableListOf<ListItem>()
    var layoutMode: LayoutMode = LayoutMode.LIST

    val courseClicks = EventEmitter<ReviewDetails>()
    val resumeClicks = EventEmitter<ReviewDetails>()

    /**
     * Shows courses, with category headers when useCategories is set: the diff is worked out off the
     * main thread, the rows change on it. A newer list cancels the one still on its way, whose diff
     * would start from rows that are no longer shown.
     */
    fun setCourses(courses: List<ReviewDetails>, useCategories: Boolean) {
        // A lateinit property throws if read before it is first set, so the very first call must
        // skip the cancel.
        if (::scope.isInitialized) scope.cancel()
        // The adapter goes in as a WeakReference, so the main-thread step can give up if the
        // adapter has been collected.
        scope = coroutineScope.launch { setCourses(courses, useCategories, WeakReference(this@CoursesAdapter)) }
    }

    override fun getItem(index: Int): Any? {
        // Only header rows are returned. Course rows and indices out of range give null.
        return courses.getOrNull(index) as? ListItem.CategoryItem
    }

    open inner class CourseViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    inner class GridViewHolder(view: View, val gridBinding: GridItemBinding) : CourseViewHolder(view) {

        fun bind(course: ReviewDetails) {
            val binding = gridBinding
            binding.textTitle.text = course.title
            CourseItemBinder.bindProgress(binding.progressbar, binding.progressPercentage, binding.imageStatus, course)
            CourseItemBinder.bindImage(binding.image, course.image)
            CourseItemBinder.bindAvailability(binding.textAvailability, course, false)

            // The listener is set again on every bind, so a recycled view sends its current course
            // and not the one it showed before.
            rootView.setOnClickListener { courseClicks.emit(course) }
        }
    }

    inner class ListViewHolder(view: View, val listBinding: ListItemBinding) : CourseViewHolder(view) {

        fun bind(course: ReviewDetails) {
            val binding = listBinding.content
            binding.textTitle.text = course.title
            binding.textDescription.text = course.description
            CourseItemBinder.bindProgress(binding.progressbar, binding.progressPercentage, binding.imageStatus, course)
            CourseItemBinder.bindImage(binding.image, course.image)
            // buttonResume is nullable in the binding, so this row layout may lack it. When hidden
            // by preference, it takes no space.
            binding.buttonResume?.let { button ->
                if (CourseItemBinder.preferences.isResumeHidden()) {
                    button.visibility = View.GONE
                } else {
                    CourseItemBinder.bindResumeButton(button, ResumeTextFormatter.format(course, emptyList()))
                    button.visibility = View.VISIBLE
                }
            }
            CourseItemBinder.bindAvailability(binding.textAvailability, course, CourseItemBinder.availabilitySettings.isAvailable())

            rootView.setOnClickListener { courseClicks.emit(course) }
            listBinding.content.buttonResume?.setOnClickListener(ActionClickListener(this@CoursesAdapter, course, 1))
        }
    }

    inner class CategoryViewHolder(view: View, val categoryBinding: CourseCategoryBinding) : RecyclerView.ViewHolder(view) {

        fun bind(item: Category) {
            categoryBinding.categoryText.text = item.name
        }
    }

    class CourseDiffCallback(
        private val oldCourses: List<ListItem>,
        private val newCourses: List<ListItem>
    ) : DiffUtil.Callback() {

        override fun areContentsTheSame(oldIndex: Int, newIndex: Int): Boolean {
            // This relies on the equals of ListItem, so rows that are equal there are treated as
            // unchanged.
            return oldCourses.getOrNull(oldIndex) == newCourses.getOrNull(newIndex)
        }

        /**
         * A header and a course can carry the same id, so the class must match as well. Any
         * exception from id() counts as a different item.
         */
        override fun areItemsTheSame(oldIndex: Int, newIndex: Int): Boolean {
            return try {
                val oldItem = oldCourses.getOrNull(oldIndex)
                val newItem = newCourses.getOrNull(newIndex)

                if (oldItem == null || newItem == null) {
                    return false
                }

                oldItem::class == newItem::class && oldItem.id() == newItem.id()
            } catch (e: Throwable) {
                false
            }
        }

        override fun getOldListSize() = oldCourses.size
        override fun getNewListSize() = newCourses.size
    }

    override fun getItemCount() = courses.size

    // View types: 0 = list row, 1 = grid cell, 2 = category header
    override fun getItemViewType(position: Int): Int {
        val item = courses.getOrNull(position)

        // Headers are checked first, so they keep view type 2 in both list and grid mode.
        return if (item is ListItem.CategoryItem) {
            2
        } else when (layoutMode) {
            LayoutMode.GRID -> 1
            LayoutMode.LIST -> 0
        }
    }

    override fun getItemId(position: Int): Long {
        val item = try {
            courses.getOrNull(position)
        } catch (e: Throwable) {
            null
        }

        // Category ids are negated so they don't collide with course ids: category 5 becomes -5
        // while course 5 stays 5.
        val id = when (item) {
            is ListItem.CategoryItem -> -item.id()
            null -> null
            else -> item.id()
        }?.toLong()

        return id ?: (-9223372036854775807L..-1000L).random()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 2 gets the header layout. 0 gets the list row, and every other type, in practice 1,
        // gets the grid cell.
        if (viewType == 2) {
            val view = parent.inflate(R.layout.reusable_item_course_category, false)

            return CategoryViewHolder(view, CourseCategoryBinding.bind(view))
        }

        val view = when (viewType) {
            0 -> R.layout.item_course_list
            else -> R.layout.item_course_grid
        }.run { parent.inflate(this, false) }

        return when (viewType) {
            0 -> ListViewHolder(view, ListItemBinding.bind(view))
            else -> GridViewHolder(view, GridItemBinding.bind(view))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val item = courses.getOrNull(index) ?: return

        if (item is ListItem.CategoryItem) {
            (holder as? CategoryViewHolder)?.bind(item.category)

            return
        }

        if (item !is ListItem.CourseItem) return

        val course = item.course

        when (layoutMode) {
            // The as? casts leave a holder unbound when its kind doesn't match the current
            // layoutMode.
            LayoutMode.LIST -> (holder as? ListViewHolder)?.bind(course)
            LayoutMode.GRID -> (holder as? GridViewHolder)?.bind(course)
        }
    }
}
