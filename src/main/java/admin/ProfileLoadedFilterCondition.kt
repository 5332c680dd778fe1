package admin

/** Passes the statistics results (and the empty start of each load), not the profile results. */
object ProfileLoadedFilterCondition : (ProfileViewModel.ProfileAndStats) -> Boolean {
    override fun invoke(data: ProfileViewModel.ProfileAndStats) = data.profile == null
}
