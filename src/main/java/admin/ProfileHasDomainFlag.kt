/*
 * Yields whether the profile's domain is enabled; false if any part is null.
 */
package admin

object ProfileHasDomainFlag : Function2<Unit, ProfileViewModel.ProfileAndStats, Boolean> {
    override fun invoke(p1: Unit, p2: ProfileViewModel.ProfileAndStats) = p2.profile?.domain?.enabled ?: false
}
