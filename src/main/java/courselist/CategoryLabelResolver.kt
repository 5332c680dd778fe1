package courselist

import android.view.LayoutInflater
import app.binding.CourseCategoryBinding
import com.ixnolor.android.application.R
import model.ListItem

/** Makes the category header view and its label for the course list. */
class CategoryLabelResolver(private val fragment: CourseListFragment) {
    fun inflate(): CourseCategoryBinding =
        CourseCategoryBinding.bind(LayoutInflater.from(fragment.requireContext()).inflate(R.layout.reusable_item_course_category, null, false))

    fun label(item: Any?): String =
        (item as? ListItem.CategoryItem)?.category?.name ?: fragment.getString(R.string.course_list_no_category)
}
