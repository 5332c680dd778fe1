package admin

/** The number of statistics loaded; 0 before they arrive. */
object ProfileLoadedMapLoadStats : (ProfileViewModel.ProfileAndStats) -> Int {
    override fun invoke(data: ProfileViewModel.ProfileAndStats) = data.stats?.values?.size ?: 0
}
