/*
 * Supplies a ViewPager2 with one question page per entry in units. Each page is built by an
 * injected renderer factory, using the view model's saved state for that position.
 */
package app.test.ui

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.question.view.QuestionRendererFactory
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitQuestionJson
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TestPagerAdapter(fragment: Fragment, val testViewModel: TestViewModel)
    : FragmentStateAdapter(fragment), KoinComponent {

    val fragmentFactory: QuestionRendererFactory by inject()

    /**
     * Read only when a page is created, so a change reaches only pages created after it.
     */
    var finished: Boolean = false
    val units: MutableList<UnitQuestionJson> = mutableListOf()

    /**
     * Saved state is restored only once the adapter has items, so pages are not restored into an
     * empty pager.
     */
    init {
        setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY)
    }

    override fun getItemCount(): Int = units.size

    override fun createFragment(position: Int): Fragment {
        // A position past the list gives a blank Fragment instead of throwing.
        val unit = units.getOrNull(position)
            ?: return Fragment()
        // The third argument is true only for the last unit; for example, position 4 of 5 units.
        return fragmentFactory.create(unit,
            finished,
            units.size == position + 1,
            testViewModel.pageStates[position]) as Fragment
    }
}
