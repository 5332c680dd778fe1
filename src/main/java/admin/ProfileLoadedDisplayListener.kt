package admin

/** Shows the users button once the profile is loaded if the domain lets its users be browsed. */
class ProfileLoadedDisplayListener(private val fragment: AdminViewFragment, private val animate: Boolean) :
    (ProfileViewModel.ProfileAndStats) -> Unit {

    override fun invoke(data: ProfileViewModel.ProfileAndStats) {
        val profile = data.profile ?: return
        fragment.animateUsersContainer(profile.domain?.enabled == true, animate)
    }
}
