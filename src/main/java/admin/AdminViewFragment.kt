/*
 * Builds the domain admin screen: refreshable statistics, a button that opens the domain's users,
 * and a toolbar logout. onViewCreated wires it all once per view. It feeds the combined
 * profile-and-statistics stream from ProfileViewModel.profileData into listeners, navigation and a
 * RefreshController, and adds every subscription to disposables.
 */
package admin

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.updateLayoutParams
import app.html.RefreshController
import app.rx.state.SharedObservable
import io.reactivex.rxjava3.kotlin.addTo
import com.jakewharton.rxbinding4.view.clicks as clicked
import app.rx.state.toState
import app.ui.ErrorStateView
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentAdminViewBinding
import com.zhuinden.fragmentviewbindingdelegatekt.FragmentViewBindingDelegate
import navigation.NavigationRequest as CacheRequest
import screens.Screen as CachePolicy
import ne.ScopeType
import org.koin.androidx.viewmodel.ext.android.viewModel

class AdminViewFragment : StatusBarFragment(R.layout.fragment_admin_view) {

    private val binding by FragmentViewBindingDelegate(this, FragmentAdminViewBinding::bind)
    private val viewModel: ProfileViewModel by viewModel()

    /**
     * Read through the binding on each access, so it can be used only while the fragment's view
     * exists.
     */
    val statisticsContainer: ViewGroup
        get() = binding.statisticsContainer

    /**
     * Assigned in onViewCreated; reading it before that throws.
     */
    private lateinit var viewsHandler: RefreshController
    private var statsLoaded = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        attachScrollView(binding.statsScrollView, null)
        // Starts with the users button container faded out and hidden, without animation.
        animateUsersContainer(false, false)

        statisticsContainer.visibility = View.GONE

        val noStatsView = ErrorStateView.getErrorView(binding.root, R.drawable.ic_info_no_results, message = getString(R.string.domain_statistics_unavailable))
        val statsErrorView = ErrorStateView.getErrorView(binding.root, R.drawable.ic_error_general, message = getString(R.string.domain_statistics_network_error))
        viewsHandler = RefreshController(noStatsView, statsErrorView, binding.swipeRefreshLayout, getString(R.string.tap_to_retry), disposables)

        // Reads the ViewModel's one-shot flag and clears it, so only the first view built for this
        // ViewModel sees true. A view rebuilt later with the same ViewModel gets false.
        val profileAndStatsIsIdempotent = viewModel.pendingLoad
        viewModel.pendingLoad = false
        val idempotentProfileAndStats = SharedObservable.just(Unit)

        val refreshState = SharedObservable.combineOptional(
            viewsHandler.refreshState, idempotentProfileAndStats, null, null)
        val usersClicked = binding.viewUsersButton.clicked()
        val logoutClicked = binding.toolbar.leftButton.clicked().toState()

        // The triple comes back in this order: the combined stream, the statistics loading state
        // and the error stream.
        val (profileAndStats, loadStatsStateful, dataErrors) = viewModel.profileData(refreshState)

        profileAndStats.subscribeWithNext(RefreshDisplayListener(this, profileAndStatsIsIdempotent)).addTo(disposables)

        val loadUsers = usersClicked
            .combineWith(profileAndStats, ProfileHasDomainFlag)
            .doOnNext {
                // Navigates on each value of the combined stream; IgnoreBooleanAction then drops
                // the Boolean.
                viewModel.router.navigate(CacheRequest(CachePolicy.DOMAIN_USERS, ScopeType))
            }
            .map(IgnoreBooleanAction)

        // The chain does no work until it is subscribed; this subscription is what makes button
        // clicks navigate.
        loadUsers.subscribe().addTo(disposables)

        profileAndStats.doOnNext(ProfileLoadedDisplayListener(this, profileAndStatsIsIdempotent)).subscribe().addTo(disposables)

        // The statistics count of each load (0 at its start), so the empty and error states follow
        // every refresh.
        val activityStateAndRefreshTriggers = profileAndStats
            .filter(ProfileLoadedFilterCondition)
            .map(ProfileLoadedMapLoadStats)

        viewsHandler.listener = RefreshListener(this)

        viewsHandler.bindRefreshStream(
            SharedObservable.just(RefreshController.Config(true, true)), activityStateAndRefreshTriggers, loadStatsStateful, dataErrors
        )

        val logoutTriggered = logoutClicked.map {
            // logout runs inside map, so it runs once per emission for each subscriber; the
            // subscription below is the only one here.
            viewModel.router.logout()
        }

        logoutTriggered.subscribeWithNext(LoginFragment(this)).addTo(disposables)

    }

    fun animateUsersContainer(show: Boolean, animate: Boolean) {
        // A duration of 0 applies the change without visible animation.
        val animDuration = if (animate) resources.getInteger(R.integer.profile_admin_animation_duration).toLong() else 0L
        val alpha = if (show) 1f else 0f
        // When fading in, the container becomes visible before the alpha changes. When fading out,
        // it becomes INVISIBLE only after alpha reaches 0, so it keeps its layout space.
        binding.viewUsersButtonContainer.animate()
            .setDuration(animDuration)
            .alpha(alpha)
            .withStartAction { if (show) binding.viewUsersButtonContainer.isInvisible = false }
            .withEndAction { if (!show) binding.viewUsersButtonContainer.isInvisible = true }
        val translationY = if (show) resources.getDimension(R.dimen.admin_view_users_button_container_height) else 0f
        binding.swipeRefreshLayout.animate().translationY(translationY).setDuration(0L)
        binding.swipeRefreshLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // The margin matches the shift in whole pixels: a height of 48.6 px gives translationY
            // 48.6 and bottomMargin 48.
            bottomMargin = translationY.toInt()
        }
    }



}
