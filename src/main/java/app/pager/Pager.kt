package app.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2

/** The page fragment a FragmentStateAdapter shows at position (tagged "f" + item id), or null. */
fun ViewPager2.getFragmentAt(position: Int, fragmentManager: FragmentManager): Fragment? {
    val adapter = adapter ?: return null
    if (position !in 0 until adapter.itemCount) return null
    return fragmentManager.findFragmentByTag("f" + adapter.getItemId(position))
}

/** The page fragment shown now, or null. */
fun ViewPager2.getCurrentFragment(fragmentManager: FragmentManager): Fragment? = getFragmentAt(currentItem, fragmentManager)
