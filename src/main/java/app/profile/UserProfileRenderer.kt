/*
 * Renders a loaded user profile into the profile screen's views. It fills name, email, portal
 * label, avatar, achievement counters and badges, profile stats, and the admin and account switch
 * buttons. Changes are animated only while state.animateUpdates is set, and the flag is cleared at
 * the end so later renders don't animate. When a theme-change restore is pending, it also attaches
 * GlobalLayoutScrollListener to restore scrolling after layout.
 */
package app.profile

import badges.ProfileItem as BadgeItem
import androidx.core.view.isVisible
import common.Box
import extensions.animateVisibility
import java.lang.ref.WeakReference
import state.ProfileRestoreHolder
import ui.UserProfile

class UserProfileRenderer(
  private val fragment: ProfileFragment,
  private val profileSection: ProfileViewModel.ProfileSection,
) : (Box<UserProfile?>) -> Unit {

  override fun invoke(box: Box<UserProfile?>) {
    // A box without a profile returns before any view changes, so animateUpdates keeps its value.
    val userProfile = box.value ?: return
    val portalUrl = profileSection.portalLabel
    val animate = fragment.viewModel.state.animateUpdates
    fragment.binding.apply {
      // basic user information
      profileName.text = userProfile.fullName()
      // A missing email shows blank text rather than the previous value.
      profileEmail.text = userProfile.email() ?: ""
      profilePortal.text = portalUrl
      profilePortal.isVisible = !fragment.settingsProvider.value.isHidden()
      userProfile.avatarUrl()?.let {
        fragment.imageLoader.value.load(url = it, into = profileImage)
        // The avatar is shown only when a URL exists; without one, its visibility is left
        // unchanged.
        profileImage.animateVisibility(true, animate)
      }
      // achievements
      val achievements = userProfile.achievements()
      // All four achievement parts first follow the overall presence, and the steps below narrow
      // each one. With achievements null, all stay hidden.
      achievementsSectionGroup.isVisible = achievements != null
      fragment.setAchievementsLevelVisible(show = achievements != null)
      fragment.setAchievementsBadgesVisible(show = achievements != null)
      fragment.setAchievementsPointsVisible(show = achievements != null)
      fragment.setBadgesVisible(show = achievements != null)
      achievements?.let {
        val level = achievements.level()
        fragment.setAchievementsLevelVisible(show = level != null)
        level?.let {
          fragment.animateCounter(view = profileLevelNumber, to = it.toInt(), animate)
        }
        val points = achievements.points()
        fragment.setAchievementsPointsVisible(show = points != null)
        points?.let {
          fragment.animateCounter(view = profilePointsNumber, to = it.toInt(), animate)
        }
        val badges = achievements.badges()
        val badgesNumber = achievements.badgesNumber()
        // Badges need both the list and the count. For example, a count of 5 with a null list
        // hides both parts.
        fragment.setAchievementsBadgesVisible(show = badges != null && badgesNumber != null)
        fragment.setBadgesVisible(show = badges != null && badgesNumber != null)
        if (badges != null && badgesNumber != null) {
          fragment.animateCounter(view = profileBadgesNumber, to = badgesNumber, animate)
          // An empty badge list hides the badges section even though the count is shown.
          fragment.setBadgesVisible(show = badges.isNotEmpty())
          if (badges.isNotEmpty()) {
            // Each badge is wrapped as a BadgeItem for adapterItemsSubject; an empty list pushes
            // nothing.
            fragment.adapterItemsSubject.onNext(badges.map(::BadgeItem))
          }
        }
      }
      // profile stats
      val profile = userProfile.profileStats()
      profile?.let {
        // Stats are stored on the fragment as well as bound. A missing stats block leaves both
        // unchanged.
        fragment.profile = it
        fragment.bindProfileStats(it, animate)
      }
      // admin button
      val isUserAdmin = userProfile.isAdmin()
      adminViewButton.animateVisibility(isUserAdmin, animate)
      // account switch button
      val hasMoreAccounts = true
      switchAccountButton.animateVisibility(hasMoreAccounts, animate)
      // fix the scroll position
      if (ProfileRestoreHolder.instance.restorePending) {
        val weakFragment = WeakReference(fragment)
        // The listener's posted work uses the weak reference, so it skips a fragment that has
        // since been destroyed.
        root.viewTreeObserver.addOnGlobalLayoutListener(
          GlobalLayoutScrollListener(fragment, weakFragment)
        )
      }
      // Runs on every render that gets this far; the listener's posted work also sets it to false.
      fragment.viewModel.state.animateUpdates = false
    }
  }
}
