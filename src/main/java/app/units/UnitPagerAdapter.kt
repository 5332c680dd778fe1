package app.units

import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import units.UnitsScreen

/** A tab of a pager: its title and what makes its page. */
class UnitListItem(val title: String, val adapter: () -> Fragment)

/** The pages of a screen's tabs; its pages tell it which unit is picked. */
class UnitPagerAdapter(fragment: Fragment, val items: List<UnitListItem>) : FragmentStateAdapter(fragment) {

    /** Told the unit a page's list picks. */
    var unitSelectedListener: ((UnitsScreen.UnitClickEvent) -> Unit)? = null

    /** Told the position of each tab selected. */
    var tabSelectedListener: ((Int) -> Unit)? = null

    override fun getItemCount() = items.size

    override fun createFragment(position: Int): Fragment = items[position].adapter()
}

/** Ties a tab layout to a pager: a tab per page with its title in the given text style. */
object PagerTabs {
    fun attach(pager: ViewPager2, adapter: UnitPagerAdapter, tabs: TabLayout, @StyleRes textStyle: Int) {
        pager.adapter = adapter
        TabLayoutMediator(tabs, pager) { tab, position -> tab.text = adapter.items[position].title }.attach()
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = adapter.tabSelectedListener?.invoke(tab.position) ?: Unit
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        for (i in 0 until tabs.tabCount) tabs.getTabAt(i)?.view?.let { tab ->
            (0 until tab.childCount).map(tab::getChildAt).filterIsInstance<TextView>().forEach { it.setTextAppearance(textStyle) }
        }
    }
}
