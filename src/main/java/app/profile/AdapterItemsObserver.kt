package app.profile

import badges.ProfileItem

/** Puts the badges into the profile's badge list. */
class AdapterItemsObserver(private val fragment: ProfileFragment) : (List<ProfileItem>) -> Unit {
    override fun invoke(items: List<ProfileItem>) {
        fragment.adapter.items = items
    }
}
