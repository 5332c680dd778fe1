package app.profile

import androidx.core.view.isVisible
import badges.ProfileItem
import com.ixnolor.android.core.platform.data.entities.generated.user.UserProfileJson
import com.squareup.picasso.Picasso

/** Shows the signed-in user's profile: name, e-mail, portal, avatar, achievements and course statistics. */
class ProfileObserver(private val fragment: ProfileFragment, private val output: ProfileViewModel.Output) : (UserProfileJson) -> Unit {
    override fun invoke(user: UserProfileJson) {
        with(fragment.binding) {
            profileName.text = listOfNotNull(user.firstName, user.lastName).joinToString(" ").ifEmpty { user.username.orEmpty() }
            profileEmail.text = user.email.orEmpty()
            profilePortal.text = fragment.viewModel.portalUrl()
            user.avatar?.let { Picasso.get().load(it).into(profileImage) }
            adminViewButton.isVisible = user.role == "administrator"
            val achievements = user.achievements
            fragment.setAchievementsLevelVisible(achievements?.level != null)
            fragment.setAchievementsPointsVisible(achievements?.points != null)
            fragment.setAchievementsBadgesVisible(achievements?.badges != null)
            achievements?.level?.let { fragment.animateCounter(profileLevelNumber, it, true) }
            achievements?.points?.let { fragment.animateCounter(profilePointsNumber, it, true) }
            val badges = achievements?.badges.orEmpty()
            fragment.animateCounter(profileBadgesNumber, badges.size, true)
            fragment.setBadgesVisible(badges.isNotEmpty())
            fragment.adapterItemsSubject.onNext(badges.map(::ProfileItem))
        }
        user.courseStats?.let {
            fragment.profile = it
            fragment.bindProfileStats(it, true)
        }
    }
}
