/*
 * Gives the pager one UnitPageFragment per unit in the view model's state, in list order. Item ids
 * are unit ids, so FragmentStateAdapter keeps a unit's page across reloads and drops the pages of
 * removed units; a collected view model reads as no units.
 */
package app.unit

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import course.model.Lesson
import java.lang.ref.WeakReference

/** One page a unit of the screen's course, in the course's order. */
class UnitPagerAdapter(fragment: UnitFragment, viewModel: UnitViewModel) : FragmentStateAdapter(fragment) {

    val viewModelRef = WeakReference(viewModel)

    private val units: List<Lesson> get() = viewModelRef.get()?.state?.units.orEmpty()

    fun getUnit(position: Int): Lesson? = units.getOrNull(position)

    override fun getItemCount() = units.size

    override fun getItemId(position: Int) = units[position].getId().toLong()

    override fun containsItem(itemId: Long) = units.any { it.getId().toLong() == itemId }

    override fun createFragment(position: Int): Fragment = UnitPageFragment.create(units[position].getId(), position)
}
