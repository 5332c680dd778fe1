package courselist

import app.binding.CourseCategoryBinding
import app.ui.HeaderItemDecoration
import app.ui.IndexedItemProvider

/** Keeps the header of the top course's category pinned over the course list. */
@Suppress("UNCHECKED_CAST")
class CategoryDecoration(adapter: IndexedItemProvider<Any?>, private val labelResolver: CategoryLabelResolver) :
    HeaderItemDecoration<CourseCategoryBinding, Any>(adapter as IndexedItemProvider<Any>, { labelResolver.inflate() }) {
    override fun bindHeader(binding: CourseCategoryBinding, item: Any?, position: Int, headerStartPosition: Int) {
        binding.categoryText.text = labelResolver.label(item)
    }
}
