/*
 * Shows the signed-in user's profile screen: course statistics with progress bars, a horizontal
 * badge list, theme and settings controls, extra settings buttons taken from app config, and
 * account sheets for switching, adding or deleting accounts. onViewCreated bundles view clicks,
 * pull-to-refresh and several subjects fed by sheets and dialogs into one ProfileViewModel.Input,
 * then subscribes every stream of the returned output into disposables. Shared state lives in
 * viewModel.state: sheetType and sheetState are written when a sheet opens or the fragment pauses,
 * and onResume reads them to reopen the same sheet. onPause also stores scroll and badge-list
 * state in a global theme-state store.
 */
package app.profile

import app.callbacks.ActionClickListener
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import badges.ProfileAdapter
import badges.ProfileItem
import app.base.BaseFragment
import app.core.ImageLoader
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentProfileBinding
import com.ixnolor.android.core.application.legacy.util.view.RoundedProgressBar
import com.ixnolor.android.core.application.ui.MainActivity
import com.jakewharton.rxbinding4.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding4.view.clicks
import com.zhuinden.fragmentviewbindingdelegatekt.FragmentViewBindingDelegate
import helpers.AssignmentBottomSheet
import app.widget.DialogHelper
import helpers.DiscussionRefresher
import app.download.ProfileRepository
import driver.asDriver
import driver.asDriverOnErrorReturn
import driver.addTo
import driver.drive
import driver.driveWith
import header.SheetHeader
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import app.sheet.SwitchAccountSheetHeader
import model.Profile
import model.ProfileStatus
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.config.AppConfig
import sheet.ProfileSheetType
import state.ThemeStateRegistry
import store.ThemeStateStore
import app.theme.SortRepository
import app.theme.ThemeMode
import users.UserAccount

class ProfileFragment : BaseFragment(R.layout.fragment_profile) {
    /**
     * Screen state that must outlive view recreation is kept here, not in fragment fields.
     */
    val viewModel: ProfileViewModel by viewModel()
    val binding: FragmentProfileBinding by FragmentViewBindingDelegate(this, FragmentProfileBinding::bind)

    val settingsProvider: Lazy<AppConfig> = inject()
    private val themeManager: SortRepository by inject()
    private val profileRepository: ProfileRepository by inject()
    val dialogManager: DialogHelper by inject()
    val imageLoader: Lazy<ImageLoader> = inject()
    private val bottomSheetFactory: AssignmentBottomSheet.SheetStateProvider by inject()
    private val preferenceManager: DiscussionRefresher by inject()

    /**
     * The adapter is built once with the fragment, so a recreated view reattaches the same
     * instance.
     */
    val adapter = ProfileAdapter(this)
    /**
     * Holds whichever sheet was opened last; it becomes null if the factory returns null.
     */
    var bottomSheet: AssignmentBottomSheet? = null

    /**
     * A BehaviorSubject hands the latest item list to a new subscriber, so items pushed before
     * onViewCreated subscribes are still shown.
     */
    var adapterItemsSubject: BehaviorSubject<List<ProfileItem>> = BehaviorSubject.create()
    var profile: Profile? = null
    /**
     * These subjects pass callbacks from sheets, dialogs and lifecycle methods into the view model
     * input. They do not replay, so events sent before onViewCreated subscribes are lost.
     */
    val viewWillAppearSubject = PublishSubject.create<Unit>()
    val deleteAccountSubject = PublishSubject.create<UserAccount>()
    val signOutOfAllAccountsSubject = PublishSubject.create<Unit>()
    val switchToUserAccountSubject = PublishSubject.create<UserAccount>()
    val addAccountSubject = PublishSubject.create<Unit>()

    /**
     * If set, this is applied to the badge list's layout manager in onViewCreated, after the
     * adapter is attached.
     */
    var savedRecyclerState: Parcelable? = null

    /**
     * Returns false both while an account is pending deletion and when this call just dismissed an
     * open sheet. Only the last branch passes the press to the base class and returns true.
     */
    override fun handleBackPress(): Boolean {
        return if (viewModel.state.accountToDelete != null) {
            false
        } else if (bottomSheet?.isShowing == true) {
            bottomSheet?.dismiss()
            false
        } else {
            super.handleBackPress()
            true
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The switch is set from the saved value before its click listener is added, so this does
        // not write the value back.
        binding.themeSwitch.isChecked = themeManager.isThemeSwitchOn()
        // Badges start hidden; only setBadgesVisible(true) shows them.
        setBadgesVisible(false)
        applyWindowInsets(binding.profileContainer)
        binding.badgesRecyclerView.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = this@ProfileFragment.adapter
        }

        savedRecyclerState?.let { state ->
            binding.badgesRecyclerView.layoutManager?.onRestoreInstanceState(state)
        }

        // The account count is read at click time, so the dialog title uses the current list size.
        binding.signOutOfAllButton.setOnClickListener {
            val accountCount = viewModel.state.accounts.size
            showSignOutOfAllDialog(accountCount)
        }
        // Reads isChecked after the click has already toggled it, so the stored value matches what
        // the user now sees.
        binding.themeSwitch.setOnClickListener {
            themeManager.setThemeSwitchOn(binding.themeSwitch.isChecked)
        }
        // emptyList() is the error fallback passed here, so AdapterItemsObserver receives a list
        // in every case.
        addTo(
            adapterItemsSubject
                .asDriverOnErrorReturn(emptyList())
                .driveWith(AdapterItemsObserver(this)),
            disposables
        )
        binding.themeSettingsButton.setOnClickListener {
            showSettingsSheet(null)
        }
        context?.let { fragmentContext ->
            settingsProvider.value.config().settingsButtons.forEach { property ->
                val button = Button(
                    ContextThemeWrapper(
                        fragmentContext,
                        R.style.IxnoLorTheme2_SettingsButton
                    )
                ).apply {
                    // A generated id is needed because ConstraintSet and the Flow below refer to
                    // views only by id.
                    id = View.generateViewId()
                    text = property.title
                    isAllCaps = false
                    gravity = Gravity.START or Gravity.CENTER
                    background = ContextCompat.getDrawable(fragmentContext, R.drawable.ripple_effect)
                    // Only the start padding is cleared; top, end and bottom keep the values from
                    // the themed style.
                    setPaddingRelative(0, this.paddingTop, this.paddingEnd, this.paddingBottom)
                    setOnClickListener(ActionClickListener(property, fragmentContext, 2))
                }
                // The button must be a child of the ConstraintLayout before the Flow can reference
                // it and before clone() captures its constraints.
                binding.profileContainer.addView(button)
                binding.flowSettings.addView(button)

                val container = binding.profileContainer
                // The set is cloned after each addView so it includes the new button; applying an
                // older clone would drop constraints for views added since.
                ConstraintSet().apply {
                    clone(container)
                    connect(button.id, ConstraintSet.START, container.id, ConstraintSet.START)
                    connect(button.id, ConstraintSet.END, container.id, ConstraintSet.END)
                    applyTo(container)
                }
                (button.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                    params.width = 0
                    params.constrainedWidth = true
                }

                // The newly added button goes first in the flow
                val referencedIds = binding.flowSettings.referencedIds.toMutableList()
                val buttonId = button.id
                val index = referencedIds.indexOf(buttonId)
                if (index >= 0) {
                    referencedIds.removeAt(index)
                    referencedIds.add(0, buttonId)
                }
                binding.flowSettings.referencedIds = referencedIds.toIntArray()
            }
        }

        // Emits one Unit, so the view model gets a single load signal per view creation.
        val initialLoad = Observable.just(Unit)
        val refreshLayout = binding.profileRefreshLayout
        // The spinner is stopped as soon as the pull is seen. The map lambda returns Unit, so each
        // pull becomes one Unit event.
        val refresh = refreshLayout.refreshes()
            .map { binding.profileRefreshLayout.isRefreshing = false }
            .asDriver()
        val adminViewButton = binding.adminViewButton
        val adminViewClicks = adminViewButton.clicks()
        val switchAccountButton = binding.switchAccountButton
        val switchAccountClicks =
            switchAccountButton.clicks()
        val deleteAccount = deleteAccountSubject.asDriver()
        val signOutOfAllAccounts = signOutOfAllAccountsSubject.asDriver()
        val switchToUserAccount = switchToUserAccountSubject.asDriver()
        val signOutButton = binding.profileSettingsSignOutButton
        val signOutClicks =
            signOutButton.clicks()
        val webPortalButton = binding.profileSettingsGoToWebPortalButton
        val goToWebPortalClicks =
            webPortalButton.clicks()
        val clearDatabaseButton = binding.profileSettingsClearDatabaseButton
        val clearDatabaseClicks =
            clearDatabaseButton.clicks()
        val viewWillAppear = viewWillAppearSubject.asDriverOnErrorReturn(Unit)
        val addAccount = addAccountSubject.asDriverOnErrorReturn(Unit)
        val load = initialLoad.asDriverOnErrorReturn(Unit)

        // Every input is wired before any output is subscribed, and all subscriptions go into
        // disposables.
        val output = viewModel.transform(
            ProfileViewModel.Input(
                refresh,
                adminViewClicks,
                switchAccountClicks,
                deleteAccount,
                signOutOfAllAccounts,
                switchToUserAccount,
                signOutClicks,
                goToWebPortalClicks,
                clearDatabaseClicks,
                viewWillAppear,
                addAccount,
                load
            )
        )
        addTo(output.adminView.drive(), disposables)
        // The sign-out button text is updated as a side effect before each accounts value reaches
        // AccountsObserver.
        addTo(output.accounts.doOnNext(SignOutButtonTextUpdater(this)).driveWith(AccountsObserver(this)), disposables)
        addTo(output.switchAccount.driveWith(UserAccountsListUpdater(this)), disposables)
        // The login pop-up opens over the screen; the account sheet, a window of its own, closes.
        addTo(output.addAccount.driveWith { bottomSheet?.dismiss() }, disposables)
        addTo(output.deleteAccount.driveWith(UserAccountRemovedHandler(this)), disposables)
        addTo(output.progress.driveWith(RefreshingSetter(this)), disposables)
        // The account sheet is closed before the login result is handled, for each switch event.
        addTo(output.switchToUserAccount.doOnNext(SwitchedAccountSheetCloser(this)).driveWith(SwitchAccountLoginResultHandler(this)), disposables)
        addTo(output.signOut.driveWith(SwitchResultHandler(this)), disposables)
        addTo(output.signOutOfAllAccounts.drive(), disposables)
        addTo(output.errors.driveWith(ErrorsObserver(this)), disposables)
        // The renderer receives the whole output, not only the profile stream.
        addTo(output.profile.driveWith(UserProfileRenderer(this, output)), disposables)
        addTo(output.viewWillAppear.drive(), disposables)
        addTo(output.goToWebPortal.drive(), disposables)
        addTo(output.clearDatabase.doOnNext(ClearDatabaseResultHandler(this)).drive(), disposables)
        // The version string comes from the view model output, not from a resource.
        binding.appVersionText.text = getString(R.string.profile_app_version) + " " + output.appVersion
    }

    override fun onResume() {
        super.onResume()
        preferenceManager.setAutoRefresh(false)
        // The label is refreshed on every resume, so a theme chosen in the settings sheet shows on
        // return.
        binding.themeValueText.text = when (themeManager.currentTheme()) {
            ThemeMode.System -> getString(R.string.theme_settings_automatic)
            ThemeMode.Dark -> getString(R.string.theme_settings_dark)
            ThemeMode.Light -> getString(R.string.theme_settings_light)
        }
        // Reopens a sheet only if one was open at the last pause. An account sheet is skipped when
        // there are no accounts.
        val sheetState = viewModel.state.sheetState
        if (sheetState != null && sheetState.isOpen()) {
            when (viewModel.state.sheetType) {
                ProfileSheetType.SHOW_SETTINGS_SHEET -> {
                    showSettingsSheet(sheetState)
                }
                ProfileSheetType.SHOW_ACCOUNT_SWITCH_SHEET -> {
                    val accounts = viewModel.state.accounts
                    if (accounts.isNotEmpty()) {
                        showAccountSwitchSheet(sheetState, accounts)
                    }
                }
                else -> {
                }
            }
            // Cleared after use so a later resume does not reopen a sheet the user has since
            // closed.
            viewModel.state.sheetState = null
        }

        // Runs on every resume, after sheets are restored.
        viewWillAppearSubject.onNext(Unit)
    }

    override fun onPause() {
        // The state is saved first. The dismiss listener is then replaced with a no-op, so a
        // dismissal during pause does not reset sheetType to DEFAULT before onResume reads it.
        viewModel.state.sheetState = bottomSheet?.currentState
        bottomSheet?.onDismissListener = { }
        super.onPause()

        // The snapshot is written only if no ProfileStateBeforeThemeChange exists under this key
        // yet, so the first saved position is kept across repeated pauses. Writing it replaces the
        // whole extras map with this single entry, and sheetScrollPosition is always 0 here.
        val sKey = "profile"
        val store = ThemeStateRegistry.store as ThemeStateStore
        val initial = store.extras?.get(sKey)
        if ((initial as? ProfileStateBeforeThemeChange) == null) {
            val layoutManager = binding.badgesRecyclerView.layoutManager
            val state = ProfileStateBeforeThemeChange(
                binding.profileScrollView.scrollY,
                layoutManager?.onSaveInstanceState(),
                0
            )
            store.extras = mapOf(sKey to state)
        }

        // List state is saved only while an account-switch sheet is showing;
        // showAccountSwitchSheet passes it back as savedState.
        if (isSheetExpanded()) {
            viewModel.state.accountsListState = (bottomSheet?.content as? AccountSwitchContent)?.saveListState()
        }
    }

    override fun onDestroy() {
        // Closing main tabs decide on their bar themselves; a tab change shows it again.
        if (parentFragment?.isRemoving != true) setBottomNavVisible(true)
        super.onDestroy()
    }

    /**
     * Passing null opens the sheet fresh, while a saved state from onResume restores its position.
     */
    fun showSettingsSheet(sheetState: AssignmentBottomSheet.SheetState?) {
        viewModel.state.sheetType = ProfileSheetType.SHOW_SETTINGS_SHEET
        val context = binding.coordinatorLayout.context
        val sheet = bottomSheetFactory.create(
            ThemeSettingsContent(context),
            SheetHeader(getString(R.string.profile_settings_appearance), context, false),
            parentView = binding.coordinatorLayout,
            initialState = sheetState
        )
        bottomSheet = sheet
        // On dismissal the type goes back to DEFAULT and the listener clears itself, so it runs at
        // most once per sheet.
        sheet?.onDismissListener = { dismissed ->
            viewModel.state.sheetType = ProfileSheetType.DEFAULT
            dismissed.onDismissListener = { }
        }
    }

    fun showSignOutOfAllDialog(accountCount: Int) {
        // The listener is set before show, so the dialog's buttons go to the sign-out-all action,
        // which is found by the ButtonSignOutOfAll tag.
        dialogManager.setDialogListener(SignOutAllAction2(this))
        // The account count is inserted into the title through the string's format argument.
        val title = getString(R.string.switch_account_sign_out_of_all_accounts_dialog, accountCount)
        dialogManager.show(
            title = title,
            tag = "DialogSignOutOfAll",
            actions = listOf(
                DialogHelper.Dialog.Action(getString(R.string.dialog_action_no)),
                DialogHelper.Dialog.Action(
                    getString(R.string.dialog_action_yes),
                    tag = "ButtonSignOutOfAll",
                    isPositive = true
                )
            )
        )
    }

    /**
     * The sheet type is recorded before the sheet is built, so onPause can tell which sheet to
     * save and onResume which one to rebuild.
     */
    fun showAccountSwitchSheet(sheetState: AssignmentBottomSheet.SheetState?, accounts: List<UserAccount>) {
        viewModel.state.sheetType = ProfileSheetType.SHOW_ACCOUNT_SWITCH_SHEET
        val context = binding.coordinatorLayout.context
        // Deleting an account first asks for confirmation through DeleteAccountAction. Choosing an
        // account sends it on switchToUserAccountSubject, and sign-out-all reuses the same dialog
        // as the profile button with this list's size.
        val content = AccountSwitchContent(
            context,
            accounts,
            onAccountRemoved = { account: UserAccount ->
                dialogManager.setDialogListener(DeleteAccountAction(this, account))
                val title = getString(R.string.switch_account_delete_account_dialog)
                dialogManager.show(
                    title = title,
                    tag = "DialogDeleteAccount",
                    actions = listOf(
                        DialogHelper.Dialog.Action(getString(R.string.dialog_action_no)),
                        DialogHelper.Dialog.Action(
                            getString(R.string.dialog_action_yes),
                            tag = "ButtonDeleteAccount",
                            isPositive = true
                        )
                    )
                )
            },
            onSignOutAll = {
                showSignOutOfAllDialog(accounts.size)
            },
            onAccountSelected = { account: UserAccount ->
                switchToUserAccountSubject.onNext(account)
            },
            selectedAccount = viewModel.state.accountToDelete,
            savedState = viewModel.state.accountsListState,
            showDeleteAction = true
        )
        // The header's add button feeds addAccountSubject; the resulting addAccount output
        // dismisses this sheet.
        val sheet = bottomSheetFactory.create(
            content,
            SwitchAccountSheetHeader(context, { addAccountSubject.onNext(Unit) }),
            parentView = binding.coordinatorLayout,
            initialState = sheetState,
            isFullHeight = true,
            isScrollable = true
        )
        bottomSheet = sheet
        sheet?.onDismissListener = { dismissed ->
            viewModel.state.sheetType = ProfileSheetType.DEFAULT
            dismissed.onDismissListener = { }
        }
    }

    /**
     * True only when a sheet is showing and the recorded type is the account switch, whatever the
     * sheet's expansion state.
     */
    fun isSheetExpanded() = bottomSheet?.isShowing == true &&
            viewModel.state.sheetType == ProfileSheetType.SHOW_ACCOUNT_SWITCH_SHEET

    fun setBottomNavVisible(visible: Boolean) {
        (activity as? MainActivity)?.setUiElementVisible(16, visible)
    }

    fun setAchievementsBadgesVisible(show: Boolean) {
        binding.containerAchievementsBadges.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setAchievementsLevelVisible(show: Boolean) {
        binding.containerAchievementsLevel.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setAchievementsPointsVisible(show: Boolean) {
        binding.containerAchievementsPoints.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setBadgesVisible(show: Boolean) {
        binding.badgesRecyclerViewGroup.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Each stats row is shown only when its count is non-null. Its bar still gets a percentage,
     * which defaults to 0 when percentages() has no entry for that status.
     */
    fun bindProfileStats(profileInfo: Profile, animate: Boolean) {
        with(binding) {
            containerProfileStatsCompleted.visibility = profileInfo.completedCourses?.let {
                View.VISIBLE
            } ?: View.GONE

            containerProfileStatsInProgress.visibility = profileInfo.inProgressCourses?.let {
                View.VISIBLE
            } ?: View.GONE

            containerProfileStatsNotStarted.visibility = profileInfo.notStartedCourses?.let {
                View.VISIBLE
            } ?: View.GONE

            containerProfileStatsNotPassed.visibility = profileInfo.notPassedCourses?.let {
                View.VISIBLE
            } ?: View.GONE

            bindStatProgress(
                profileStatsCompletedPercent,
                profileStatsCompletedProgressBar,
                profileInfo.percentages()[ProfileStatus.COMPLETED] ?: 0,
                profileInfo.completedCourses ?: 0,
                viewModel.state.showCounts,
                animate
            )

            bindStatProgress(
                profileStatsInProgressPercent,
                profileStatsInProgressProgressBar,
                profileInfo.percentages()[ProfileStatus.IN_PROGRESS] ?: 0,
                profileInfo.inProgressCourses ?: 0,
                viewModel.state.showCounts,
                animate
            )

            bindStatProgress(
                profileStatsNotStartedPercent,
                profileStatsNotStartedProgressBar,
                profileInfo.percentages()[ProfileStatus.NOT_STARTED] ?: 0,
                profileInfo.notStartedCourses ?: 0,
                viewModel.state.showCounts,
                animate
            )

            bindStatProgress(
                profileStatsNotPassedPercent,
                profileStatsNotPassedProgressBar,
                profileInfo.percentages()[ProfileStatus.FAILED] ?: 0,
                profileInfo.notPassedCourses ?: 0,
                viewModel.state.showCounts,
                animate
            )
        }
    }

    /**
     * completed is the percentage given to the bar, and total is the count shown when showNumbers
     * is on. For example, 40 and 3 with showNumbers off gives the label "40%", and with it on
     * gives "3".
     */
    fun bindStatProgress(
        progressLabel: TextView,
        progressBar: RoundedProgressBar,
        completed: Int,
        total: Int,
        showNumbers: Boolean,
        animate: Boolean
    ) {
        progressBar.setProgress(completed, animate)
        progressLabel.text = if (showNumbers) {
            total.toString()
        } else {
            String.format("%s%s", completed.toString(), "%")
        }
    }

    /**
     * Always counts from 0 up to the target. When startFromZero is false the duration is 0, so the
     * view jumps to the end value instead of counting up visibly.
     */
    fun animateCounter(
        view: TextView,
        to: Int,
        startFromZero: Boolean
    ) {
        ValueAnimator.ofInt(0, to).apply {
            duration = if (startFromZero) {
                resources.getInteger(R.integer.profile_achievements_duration)
                    .toLong()
            } else {
                0L
            }
            addUpdateListener(ProfileAnimationListener(view))
            start()
        }
    }

    /**
     * Snapshot stored in the theme-state store under the "profile" key: main scroll offset, saved
     * badge-list layout state and a sheet scroll offset.
     */
    data class ProfileStateBeforeThemeChange(
        val mainScrollPosition: Int,
        val badgesState: Parcelable?,
        val sheetScrollPosition: Int
    )
}
