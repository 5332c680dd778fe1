/*
 * Runs the login screen: it shows a domain step, then a credentials form with optional branch
 * picker, SSO button and a switch-account sheet. In onViewCreated, view clicks, text changes, IME
 * actions and four PublishSubjects fed by callbacks become shared streams. These streams are
 * combined with LoginViewModel state and submission trackers into domain lookups, login attempts,
 * screen changes and account actions. Their results come back to the set*Visible and show*
 * helpers, which toggle views on the binding. Shared fields such as loginButtonEnabled, sheet and
 * viewModel.state link those helpers, the lifecycle callbacks and the static companion helpers.
 */
package login

import app.profile.AccountSwitchContent
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.util.Size
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.rx.state.TextViewTextChangesObservable
import app.util2.AppUtils
import androidx.core.view.doOnLayout
import androidx.core.view.doOnPreDraw
import unit.UserSession as AuthEvents
import app.base.BaseFragment as CoreFragment
import combiners.PairCombiner
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentLoginBinding
import com.ixnolor.android.core.application.ui.MainActivity
import com.ixnolor.android.core.platform.data.entities.generated.domain.BranchJson
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.editorActions
import com.zhuinden.fragmentviewbindingdelegatekt.FragmentViewBindingDelegate
import app.config.AppConfig
import helpers.AssignmentBottomSheet
import app.widget.DialogHelper
import helpers.DiscussionRefresher
import helpers.HostConfig
import notification.FloatingNotification as Snackbars
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.subjects.PublishSubject
import lambdas.ActionLambda
import lambdas.ChainLambda
import lambdas.ConditionLambda
import lambdas.EditorActionLambda
import lambdas.FilterLambda
import lambdas.MapperLambda
import lambdas.SelectorLambda
import lambdas.SwitchLambda
import listeners.ButtonClickListener
import listeners.ImageButtonClickListener
import listeners.ViewClickListener
import com.ixnolor.android.core.platform.data.entities.generated.domain.BranchJson as Branch
import model.DomainInfo
import morph.EmptyDrawable
import morph.MorphDimension
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.reactivestreams.Publisher
import reactive.ImeActionFilter
import app.rx.state.SharedObservable
import reactive.asShared
import reactive.asSharedMapped
import reactive.asSharedWithDefault
import result.LoginResult
import result.errorMessage
import app.sheet.SwitchAccountSheetHeader
import app.login.DeleteAccountClickHandler as DeleteAccountDialogListener
import styles.ButtonStyles
import types.LoginType
import users.UserAccount
import util.Optional
import java.lang.ref.WeakReference
import java.util.Objects
import kotlin.math.max

class LoginFragment : CoreFragment(R.layout.fragment_login) {

    var isSubmittingDomain = false
    var isLoggingIn = false
    /**
     * Java callers set this through updateLoginEnabled(); setLoginEnabled(false) reads it to
     * decide whether the login button stays enabled.
     */
    @set:JvmName("updateLoginEnabled")
    var loginEnabled = false
    /**
     * The account sheet returned by showSwitchAccountSheet; back handling and onPause read it, and
     * it stays null until a sheet is shown.
     */
    var sheet: AssignmentBottomSheet? = null
    /**
     * Set by applyDomainState: true only when the loaded domain has a non-empty branch prompt and
     * no branch is chosen yet.
     */
    var branchRequired = false
    /**
     * Written only by setLoginEnabled and read by setLoginGroupVisible, so an enabled login keeps
     * the button on screen even when the form asks to hide it.
     */
    var loginButtonEnabled = false

    val appConfig: AppConfig by inject()
    val featureConfig: HostConfig by inject()
    val dialogHelper: DialogHelper by inject()
    val sheetStateProvider: AssignmentBottomSheet.SheetStateProvider by inject()
    val snackbarHelper: Snackbars.SnackbarHelper by inject()
    val viewModel: LoginViewModel by viewModel()

    val binding: FragmentLoginBinding by FragmentViewBindingDelegate(this, FragmentLoginBinding::bind)

    val discussionRefresher: DiscussionRefresher by inject()

    /**
     * Placeholder entry put first in getBranchList and shown by updateBranchName when no branch is
     * chosen. Because it is lazy, its name is read once on first use; if context is null then, the
     * name stays "" for the fragment's lifetime.
     */
    val defaultBranch: Branch by lazy {
        BranchJson().apply {
            name = context?.getString(R.string.branch_name_default) ?: ""
            id = 0
            domain = ""
        }
    }

    /**
     * Holds the current screen of the login flow and starts at Initial.
     */
    var screen: LoginViewModel.Screen = LoginViewModel.Screen.Initial

    val buttonStyle = ButtonStyles.base + {
        width = -4
        height = -4
    }
    val progressStyle = ButtonStyles.progress
    val loginStyle = buttonStyle + { context -> text = context.getString(R.string.login_button) }
    val nextStyle = buttonStyle + { context -> text = context.getString(R.string.login_next_button) }

    // Grows the progress button until it covers the whole screen
    val revealStyle = progressStyle + {
        // runCatching turns any failure to read the binding's sizes into null, and then this block
        // sets nothing. Example: a 1080x1920 root and a 120 px tall button give 1920 / 120 * 1.5 =
        // 24, so the scaled button covers the longest side with margin.
        val maxSide = runCatching {
            max(binding.root.width.toFloat(), binding.root.height.toFloat())
        }.getOrNull()
        // Uses the button side along the root's longer axis: width in landscape, height in
        // portrait.
        val buttonSide = runCatching {
            (if (binding.root.width > binding.root.height) binding.buttonLogin.width else binding.buttonLogin.height).toFloat()
        }.getOrNull()
        // The zero check keeps the scale division finite.
        if (maxSide != null && buttonSide != null && buttonSide != 0f) {
            // The subject is always Drawable::class, so only the Drawable branch can match and the
            // drawable is always EmptyDrawable.
            drawable = when (Drawable::class) {
                Int::class -> 0 as? Drawable
                Long::class -> 0L as? Drawable
                Float::class -> 0f as? Drawable
                Drawable::class -> EmptyDrawable
                ColorStateList::class -> ColorStateList.valueOf(0) as? Drawable
                CharSequence::class -> "" as? Drawable
                Size::class -> Size(0, 0) as? Drawable
                MorphDimension::class -> MorphDimension.Px(0) as? Drawable
                else -> null
            }
            scale = maxSide / buttonSide * 1.5f
            color = ColorStateList.valueOf(-1)
            duration = 300L
        }
    }

    /**
     * The subjects carry events from non-stream callbacks into onViewCreated: sheet selection,
     * delete confirmation, back press and branch-picker selection.
     */
    val accountSelectedSubject = PublishSubject.create<UserAccount>()
    val deleteAccountSubject = PublishSubject.create<UserAccount>()
    val onBackPressedSubject = PublishSubject.create<Unit>()
    val branchChangeSubject = PublishSubject.create<Optional<Branch>>()

    /**
     * Pressing back does nothing here while a view-model request is active. With an expanded
     * sheet, the first press only hides the sheet. In every other case the press goes into
     * onBackPressedSubject, where the back, BackPressFilter and BackResetFilter streams handle it.
     */
    override fun handleBackPress(): Boolean {
        if (viewModel.state.activeRequest != null) {
            return false
        }
        if (sheet?.isExpanded() == true) {
            sheet?.hide()
            return false
        }
        onBackPressedSubject.onNext(Unit)
        return true
    }

    /**
     * Anchors the branch picker dialog to alignBranchPicker twice: doOnLayout runs now if the view
     * is laid out, or else after the next layout, and doOnPreDraw runs once before the next draw,
     * so the anchor matches the final position.
     */
    fun anchorBranchPicker() {
        binding.viewBranch.doOnLayout {
            dialogHelper.anchor("BranchPicker", binding.alignBranchPicker)
        }
        binding.viewBranch.doOnPreDraw {
            dialogHelper.anchor("BranchPicker", binding.alignBranchPicker)
        }
    }

    /**
     * White-label builds keep only branches with a non-empty domain, and other builds keep those
     * with a name. The default branch is put in front only when something is left. Example: two
     * valid branches give three entries with defaultBranch at index 0, while no valid branches
     * give an empty list.
     */
    fun getBranchList(): List<Branch> {
        val branches = if (appConfig.isWhiteLabel()) {
            viewModel.state.branches.filter { (it.domain ?: "").length > 0 }.toMutableList()
        } else {
            viewModel.state.branches.filter { it.name != null }.toMutableList()
        }
        if (!branches.isEmpty()) {
            branches.add(0, defaultBranch)
        }
        return branches
    }

    /**
     * Setting transformationMethod moves the cursor, so the selection is saved first and restored
     * afterwards. If either end is outside 0..length, for example -1 when there is no selection,
     * the cursor goes to the end of the text.
     */
    fun setPasswordVisible(visible: Boolean) {
        val selectionStart = binding.editPassword.selectionStart
        val selectionEnd = binding.editPassword.selectionEnd
        if (visible) {
            binding.editPassword.transformationMethod = null
        } else {
            binding.editPassword.transformationMethod = PasswordTransformationMethod()
        }
        val length = binding.editPassword.text.length
        if (selectionStart in 0..length && selectionEnd in 0..length) {
            binding.editPassword.setSelection(selectionStart, selectionEnd)
        } else {
            binding.editPassword.setSelection(length)
        }
    }

    /**
     * Shows the domain step: everything else is hidden and login is disabled. The when covers
     * every LoginType, so adding a type forces a decision here; only forced SSO hides the domain
     * field.
     */
    fun showDomainForm() {
        binding.buttonRetry.visibility = View.GONE
        setInfoVisible(false)
        setLoginEnabled(false)
        setBranchVisible(false)
        val domainVisible = when (viewModel.state.loginType) {
            LoginType.LEGACY_LOGIN,
            LoginType.USERNAME_PASSWORD,
            LoginType.USERNAME_PASSWORD_ONLY_WITH_PASSWORD_SSO -> true
            LoginType.USERNAME_PASSWORD_ONLY_WITH_FORCED_SSO -> false
        }
        setDomainVisible(domainVisible)
        binding.editDomain.nextFocusDownId = 0
        setRetryVisible(false)
        binding.buttonDomainSubmit.visibility = View.VISIBLE
        setUsernameVisible(false)
        setForgotPasswordVisible(false)
        // Masks the password again, so a value made visible in an earlier step is hidden on this
        // screen.
        setPasswordVisible(false)
        binding.groupSso.visibility = View.GONE
        setLoginGroupVisible(false)
        setErrorVisible(false)
    }

    /**
     * Hides every form part but leaves the login button visible through
     * setLoginGroupVisible(true). groupChangeDomain becomes INVISIBLE, not GONE, so its space
     * stays in the layout. showCredentialsForm calls this before showing its own parts.
     */
    fun resetForm() {
        binding.editDomain.nextFocusDownId = 0
        setInfoVisible(false)
        setDomainVisible(false)
        setErrorVisible(false)
        setBranchVisible(false)
        setUsernameVisible(false)
        setForgotPasswordVisible(false)
        setPasswordVisible(false)
        setRetryVisible(false)
        binding.groupSso.visibility = View.GONE
        binding.editDomain.visibility = View.GONE
        binding.buttonDomainSubmit.visibility = View.GONE
        binding.buttonRetry.visibility = View.GONE
        binding.groupChangeDomain.visibility = View.INVISIBLE
        binding.buttonRetry.visibility = View.GONE
        setLoginGroupVisible(true)
    }

    /**
     * Passing true sets FLAG_NOT_TOUCHABLE on a MainActivity host, which blocks touches on its
     * window, and false clears it; other hosts are left alone. onDestroy clears it so touches are
     * not left blocked.
     */
    fun setActivityNavigation(enabled: Boolean) {
        (activity as? MainActivity)?.setWindowFlag(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, enabled)
    }

    /**
     * Refreshes the branch name before any show or hide. The branchesEnabled feature flag
     * overrides the request, so with branches disabled the group is always GONE.
     */
    fun setBranchVisible(visible: Boolean) {
        updateBranchName()
        val shown = if (!appConfig.features().branchesEnabled) false else visible
        binding.groupBranch.visibility = if (!shown) View.GONE else View.VISIBLE
    }

    /**
     * loginButtonEnabled must be stored before setLoginGroupVisible, which reads it. On disable,
     * the button's enabled state falls back to the loginEnabled field, and the button is hidden
     * only if that field-based check allows it.
     */
    fun setLoginEnabled(enabled: Boolean) {
        loginButtonEnabled = enabled
        if (enabled) {
            binding.buttonLogin.isEnabled = true
        } else {
            binding.buttonLogin.isEnabled = loginEnabled
        }
        setLoginGroupVisible(enabled)
    }

    /**
     * When the domain cannot be edited, the change-domain group stays INVISIBLE whatever is asked;
     * INVISIBLE keeps its layout space.
     */
    fun setRetryVisible(visible: Boolean) {
        if (!appConfig.isDomainEditable()) {
            binding.groupChangeDomain.visibility = View.INVISIBLE
            return
        }
        binding.groupChangeDomain.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The TorbeLio button follows the domain field, but only where the domain is editable and the
     * build is not white-label.
     */
    fun setDomainVisible(visible: Boolean) {
        binding.editDomain.visibility = if (!visible) View.GONE else View.VISIBLE
        binding.buttonTorbeLio.visibility =
            if (visible && appConfig.isDomainEditable() && !appConfig.isWhiteLabel()) View.VISIBLE else View.GONE
    }

    /**
     * Hiding also clears the text, so a later show never brings back an old message unless
     * showLoginError writes a new one.
     */
    fun setErrorVisible(visible: Boolean) {
        binding.textError.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) {
            binding.textError.text = ""
        }
    }

    /**
     * The info text is rewritten only when showing with a non-blank domain; otherwise the view
     * shows whatever text it had before.
     */
    fun setInfoVisible(visible: Boolean) {
        if (visible && !viewModel.state.loginInfo.domain.isBlank()) {
            val text = getString(R.string.login_popup_info, viewModel.state.loginInfo.domain)
            showInfo(binding.textInfo, text)
        }
        binding.textInfo.visibility = if (!visible) View.GONE else View.VISIBLE
    }

    /**
     * The login button stays visible while the login is enabled.
     */
    fun setLoginGroupVisible(visible: Boolean) {
        // Example: visible=false with loginButtonEnabled=true keeps it VISIBLE; it is GONE only
        // when both are false.
        binding.buttonLogin.visibility = if (!visible && !loginButtonEnabled) View.GONE else View.VISIBLE
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The options menu is turned on only when the host config is not embedded.
        setHasOptionsMenu(!featureConfig.isEmbedded())
    }

    override fun onDestroy() {
        setActivityNavigation(false)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Replaces the callbacks set by bindDialogCallbacks with no-ops, so the injected helper no
        // longer reaches this fragment's binding after its view is gone; onViewCreated installs
        // them again.
        dialogHelper.setOnDismiss { }
        dialogHelper.setOnSelection { _, _ -> }
    }

    override fun onPause() {
        // The sheet state is saved before super.onPause, and the list scroll state only while the
        // sheet is expanded; onResume and showSwitchAccountSheet use both.
        viewModel.state.sheetState = sheet?.currentState
        super.onPause()
        if (sheet?.isExpanded() == true) {
            viewModel.state.sheetSavedState = (sheet?.content as? AccountSwitchContent)?.saveListState()
        }
    }

    override fun onResume() {
        super.onResume()
        discussionRefresher.setAutoRefresh(true)
        updateBranchName()
        // A sheet saved as open is shown again only when accounts are loaded. sheetState is
        // cleared either way, so it is restored at most once.
        val sheetState = viewModel.state.sheetState
        if (sheetState?.isOpen() == true) {
            if (viewModel.state.accounts.isNotEmpty()) {
                showSwitchAccountSheet(sheetState, viewModel.state.accounts)
            }
            viewModel.state.sheetState = null
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setBranchVisible(false)
        setErrorVisible(false)
        // Keyboard order is username, then password, then login: the password's GO action feeds
        // loginRequests through editorActions.
        binding.editUsername.imeOptions = EditorInfo.IME_ACTION_NEXT
        binding.editPassword.imeOptions = EditorInfo.IME_ACTION_GO
        binding.editUsername.nextFocusDownId = binding.editPassword.id
        binding.editUsername.nextFocusForwardId = binding.editPassword.id
        binding.editPassword.nextFocusDownId = binding.buttonLogin.id
        binding.editPassword.nextFocusForwardId = binding.buttonLogin.id
        anchorBranchPicker()
        binding.buttonChangeDomain.setOnClickListener(ChangeDomainClickListener(this, 0))
        binding.viewBranch.setOnClickListener(ViewClickListener(this, 1))
        // Dialog callbacks are installed again on every view creation, because onDestroyView
        // replaced them with no-ops.
        bindDialogCallbacks(this)
        binding.buttonPasswordShow.setOnClickListener(ImageButtonClickListener(this, 2))
        binding.buttonForgotPassword.setOnClickListener(ButtonClickListener(this, 2))
        binding.editDomain.onFocusChangeListener = DomainFocusListener(this)
        binding.editUsername.onFocusChangeListener = UsernameFocusListener(this)
        binding.editPassword.onFocusChangeListener = PasswordFocusListener(this)
        // Starts from the reset layout before any stream subscribes; renderers then show the right
        // step.
        resetForm()
        if (appConfig.isWhiteLabel()) {
            binding.buttonTorbeLio.visibility = View.GONE
        }

        // View inputs
        val retryClicks = binding.buttonRetry.clicks()
        val retryFilter = FilterLambda(this, 3)
        val filteredRetryClicks = retryClicks.filter(retryFilter)
        val retryAction = ActionLambda(this, 5)
        val retryEvents = filteredRetryClicks.doOnNext(retryAction)
        // The leading Unit makes retries emit once at subscription, so the initial-load,
        // account-reload and retry paths run without a click.
        val retries = Observable.merge(Observable.just(Unit), retryEvents)
        // Shared, as two streams take the clicks and a second listener would replace the first.
        val loginClicks = binding.buttonLogin.clicks().share()
        // Login can come from a button click or the password field's IME action; both pass through
        // the same switchMap, which drops the inner work of an earlier request when a new one
        // arrives.
        val loginRequests = Observable.merge(loginClicks, binding.editPassword.editorActions())
            .doOnNext(SelectorLambda(this, 2))
            .switchMap(SwitchLambda(this, 8))
        val forgotPasswordClicks = binding.buttonForgotPassword.clicks()
            .doOnNext { ButtonClickListener(this, 2).onClick(binding.buttonForgotPassword) }
        val ssoCondition = ConditionLambda(this, 5)
        // Login clicks that pass ssoCondition also count as SSO requests, merged with the
        // dedicated SSO button.
        val ssoLoginClicks = loginClicks.filter(ssoCondition)
        val ssoRequests = Observable.merge(binding.buttonLoginSso.clicks(), ssoLoginClicks)
            .doOnNext(MapperLambda(this, 4))
        val domainSubmitClicks = binding.buttonDomainSubmit.clicks()
        val imeActions = intArrayOf(5)
        val imeFilter = ImeActionFilter(imeActions)
        val domainEditorActions = binding.editDomain.editorActions(imeFilter)
        val editorActionMapper = EditorActionLambda.INSTANCE
        // The domain step can be submitted by its button or by a filtered editor action on the
        // domain field.
        val domainRequests = Observable.merge(domainSubmitClicks, domainEditorActions.map(editorActionMapper))
            .switchMap(ChainLambda(this, 5))
        val changeDomainClicks = binding.buttonChangeDomain.clicks()
            .doOnNext { ChangeDomainClickListener(this, 0).onClick(binding.buttonChangeDomain) }
        val torbeLioClicks = binding.buttonTorbeLio.clicks()
        val branchChanges = asSharedMapped(branchChangeSubject, BranchOptionMapper.INSTANCE)
        val selectAccountClicks = binding.buttonSelectAccount.clicks()
        val accountSelections = asShared(accountSelectedSubject)
        // When the domain cannot be edited, a single "" stands in for the text stream.
        val domainText = if (appConfig.isDomainEditable()) {
            TextViewTextChangesObservable(binding.editDomain)
        } else {
            Observable.just("")
        }
        val usernameText = TextViewTextChangesObservable(binding.editUsername)
        val passwordText = TextViewTextChangesObservable(binding.editPassword)
        val retry = asShared(retries)
        val domainInput = asSharedWithDefault(domainText, "")
        val usernameInput = asSharedWithDefault(usernameText, "")
        val passwordInput = asSharedWithDefault(passwordText, "")
        val login = asShared(loginRequests)
        val forgotPassword = asShared(forgotPasswordClicks)
        val ssoLogin = asShared(ssoRequests)
        val domainSubmit = asShared(domainRequests)
        val changeDomain = asShared(changeDomainClicks)
        val torbeLio = asShared(torbeLioClicks)
        val selectAccount = asShared(selectAccountClicks)
        val deleteAccount = asShared(deleteAccountSubject)
        val back = asShared(onBackPressedSubject)

        // Login flow
        val vm = viewModel
        vm.setBound(true)
        val retryResults = retry.filter(RetryFilter(vm)).map(RetryAction(vm))
        // Legacy and username/password types follow the stored domain name. SSO-only types get a
        // never-emitting source, so anything that waits on it stays silent.
        val domainLookup: SharedObservable<*, *> = when (vm.state.loginType) {
            LoginType.LEGACY_LOGIN,
            LoginType.USERNAME_PASSWORD -> {
                val domainChanges = vm.domainStore.getDomainName()
                val domainMapper = SelectorLambda(vm, 3)
                asSharedWithDefault(domainChanges.map(domainMapper), "")
            }
            LoginType.USERNAME_PASSWORD_ONLY_WITH_PASSWORD_SSO,
            LoginType.USERNAME_PASSWORD_ONLY_WITH_FORCED_SSO -> {
                val never = Observable.never<Any>()
                val strategy = AppUtils.INSTANCE
                SharedObservable(never, strategy)
            }
        }
        // First value of the domain: a fixed default when not editable, the mapped text when
        // editable, and password SSO maps the text through SsoDomainMapper.
        var domainValue: SharedObservable<*, *> = when (vm.state.loginType) {
            LoginType.LEGACY_LOGIN,
            LoginType.USERNAME_PASSWORD,
            LoginType.USERNAME_PASSWORD_ONLY_WITH_FORCED_SSO -> {
                if (!vm.appConfig.isDomainEditable()) {
                    val defaultDomain = vm.appConfig.defaultDomain()
                    val just = Observable.just(defaultDomain)
                    val strategy = AppUtils.INSTANCE
                    SharedObservable(just, strategy)
                } else {
                    domainInput.map(DomainTextMapper.INSTANCE)
                }
            }
            LoginType.USERNAME_PASSWORD_ONLY_WITH_PASSWORD_SSO -> domainInput.map(SsoDomainMapper(vm))
        }
        // domainValue is reassigned here, so credentials and domain requests below use the final
        // stream. Legacy and username/password combine the stored lookup with the typed value;
        // combineLatest waits until both have emitted and then fires on each later change. The
        // null checks use the same messages RxJava uses itself.
        when (vm.state.loginType) {
            LoginType.LEGACY_LOGIN,
            LoginType.USERNAME_PASSWORD -> {
                val domainCombiner = DomainCombiner(vm)
                val first = domainLookup.source
                val second = domainValue.source
                val pairCombiner = PairCombiner(domainCombiner, 11)
                Objects.requireNonNull(first, "source1 is null")
                Objects.requireNonNull(second, "source2 is null")
                val combined = Flowable.combineLatestArray(arrayOf<Publisher<*>>(first, second), Functions.toFunction(pairCombiner), Flowable.bufferSize())
                val strategy = AppUtils.INSTANCE
                domainValue = SharedObservable(combined, strategy)
            }
            // Password SSO ignores typed text and uses the domain in loginInfo, read once while
            // this method runs.
            LoginType.USERNAME_PASSWORD_ONLY_WITH_PASSWORD_SSO -> {
                val loginDomain = vm.state.loginInfo.domain
                val domainSource = Observable.just(loginDomain)
                val strategy = AppUtils.INSTANCE
                val flowable = strategy.share(domainSource.toFlowable(BackpressureStrategy.LATEST))
                val resultMapper = DomainResultMapper.INSTANCE
                val mapper = MapperLambda(resultMapper, 13)
                val mapped = flowable.map(mapper)
                domainValue = SharedObservable(mapped, strategy)
            }
            // Forced SSO keeps the domainValue chosen above.
            LoginType.USERNAME_PASSWORD_ONLY_WITH_FORCED_SSO -> {
            }
        }
        val branchSelection = branchChanges.doOnNext(BranchSelectionHandler(vm))
        val selectedBranch = vm.state.loginInfo.branch
        // startWith puts the currently chosen branch first, so credentials can be combined before
        // the user touches the picker.
        val branches = branchChanges.startWith(Optional(selectedBranch))
        // Emits only after all four inputs have a value, then again on every change to any of
        // them.
        val credentials = SharedObservable.combine4(domainValue, branches, usernameInput, passwordInput, CredentialsCombiner(vm))
        val credentialsValid = credentials.map(CredentialsValidator.INSTANCE)
        // A login event is paired with the latest validity, filtered, and then paired with the
        // latest credentials; events that arrive before credentials have emitted are dropped by
        // withLatestFrom.
        val loginAttempts = asShared(
            vm.loginSubmission.track(
                login.withLatestFrom(credentialsValid, LoginClickCombiner.INSTANCE)
                    .filter(LoginClickFilter.INSTANCE)
                    .withLatestFrom(credentials, LoginRequestCombiner(vm))
            )
        )
        val domainValid = credentials.map(DomainValidityMapper.INSTANCE)
        // Without an editable domain there is no submit button to press, so retries, including the
        // initial Unit, can trigger a domain submit through RetryDomainFilter.
        var domainSubmits: SharedObservable<*, *> = if (vm.appConfig.isDomainEditable()) {
            domainSubmit
        } else {
            retry.filter(RetryDomainFilter(vm))
        }
        val autoSubmits = SharedObservable.merge(retry.filter(AutoSubmitFilter(vm)), domainSubmit, null, null)
        // Username/password accepts both manual submits and filtered auto submits. Password SSO
        // uses only auto submits, and legacy and forced SSO keep the manual path.
        when (vm.state.loginType) {
            LoginType.LEGACY_LOGIN,
            LoginType.USERNAME_PASSWORD_ONLY_WITH_FORCED_SSO -> {
            }
            LoginType.USERNAME_PASSWORD ->
                domainSubmits = SharedObservable.merge(domainSubmits, autoSubmits.filter(SsoSubmitFilter(vm)), null, null)
            LoginType.USERNAME_PASSWORD_ONLY_WITH_PASSWORD_SSO -> domainSubmits = autoSubmits
        }
        val domainResults = asShared(
            vm.domainSubmission.track(
                domainSubmits.withLatestFrom(domainValid, DomainSubmitCombiner.INSTANCE)
                    .filter(DomainSubmitFilter.INSTANCE)
                    .withLatestFrom(domainValue, DomainRequestCombiner.INSTANCE)
            )
        )
        // The listener holds the view model weakly, so registering with vm.events adds no strong
        // link to it.
        val reference = WeakReference(vm)
        vm.events.register(AuthEvents.SIGN_OUT, SessionEventListener(reference))
        val pendingSignOut = vm.pendingSignOut
        // A sign-out stored earlier is replayed once into this binding and then cleared, so a
        // later view does not replay it again.
        val signOuts = if (pendingSignOut == null) {
            SharedObservable.empty()
        } else {
            SharedObservable.just(pendingSignOut)
        }
        vm.pendingSignOut = null
        val domainOrBranch = SharedObservable.merge(domainResults, branchSelection, null, null)
        // A domain already loaded earlier is offered as DomainLoaded, so an SSO click has a domain
        // to pair with before a new lookup finishes.
        val pendingDomain: DomainInfo? = vm.pendingDomain
        // SSO clicks take the latest domain or branch result, and domain or branch results also
        // pass on their own. Both are filtered, mapped and switched into a session login. Pending
        // sign-outs join at the outer merge, and the outer switchMap drops completion work from an
        // earlier result when a newer one arrives.
        val loginResults = SharedObservable.merge(
            SharedObservable.merge(
                ssoLogin.withLatestFrom(
                    SharedObservable.merge(
                        domainOrBranch,
                        if (pendingDomain != null) SharedObservable.just(LoginResult.DomainLoaded(pendingDomain)) else SharedObservable.empty(),
                        null,
                        null
                    ),
                    SsoLoginCombiner.INSTANCE
                ),
                domainOrBranch.map(LoginResultMapper.INSTANCE),
                null,
                null
            ).filter(LoginResultFilter(vm)).map(LoginOutcomeMapper.INSTANCE).switchMap(SessionLoginSwitcher(vm, signOuts)),
            signOuts,
            null,
            null
        ).switchMap(LoginCompletionSwitcher(vm)).flatMap(LoginFinisher(vm))
        val changeDomainRequests = changeDomain.map(ChangeDomainMapper.INSTANCE)
        val backPresses = back.filter(BackPressFilter(vm)).map(BackPressMapper(vm))
        // Screen changes come from domain results, change-domain clicks, branch selection, retries
        // and accepted back presses; ScreenUpdater applies each change.
        val screens = SharedObservable.merge(
            SharedObservable.merge(domainResults, changeDomainRequests, branchSelection, null).map(ScreenMapper(vm)),
            retry.map(RetryScreenMapper(vm)),
            backPresses,
            null
        ).flatMap(ScreenUpdater(vm))
        val infoVisibility = SharedObservable.merge(retry.map(RetryInfoMapper(vm)), domainSubmit.map(SubmitInfoMapper(vm)), credentials, null)
        val helpRequests = SharedObservable.merge(
            forgotPassword.flatMap(ForgotPasswordAction(vm)),
            torbeLio.flatMap(TorbeLioAction(vm)),
            null,
            null
        )
        val selectionResets = SharedObservable.merge(
            branchChanges.filter(BranchChangeFilter.INSTANCE),
            changeDomain,
            back.filter(BackResetFilter(vm)),
            null
        ).map(SelectionResetAction(vm))
        val accountLists = selectAccount.map(AccountListMapper(vm))
        val accountSwitches = accountSelections.flatMap(AccountSwitchAction(vm))
        val accountDeletions = deleteAccount.flatMap(AccountDeleteAction(vm))
        // Accounts load again on retries, on screen changes and after a deletion; switchMap drops
        // a load that a newer trigger overtakes.
        val accountReloads = SharedObservable.merge(
            retry,
            screens.map(ScreenResetMapper.INSTANCE),
            accountDeletions.map(DeletionResetMapper.INSTANCE),
            null
        ).switchMap(AccountsLoader(vm))
        val accountSwitchResults = asSharedMapped(vm.accountSelection.track(accountSwitches), AccountSwitchResultMapper(vm))
        val accountProgress: SharedObservable<AppUtils, Boolean> = vm.accountSelection.inProgress.flatMap(AccountProgressAction(vm))
        // Initial state is derived from retries and filtered, so only emissions that
        // InitialLoadFilter accepts reach InitialStateLoader.
        val initialState = retry.map(InitialLoadMapper(vm))
            .filter(InitialLoadFilter.INSTANCE)
            .map(InitialStateMapper.INSTANCE)
            .flatMap(InitialStateLoader(vm))
        val domainSubmitting = vm.domainSubmission.inProgress
        val loggingIn = vm.loginSubmission.inProgress

        // Rendering
        disposables.add(screens.subscribe(ScreenRenderer(this)))
        disposables.add(infoVisibility.subscribe(InfoRenderer(this)))
        disposables.add(branchSelection.subscribe(BranchSelectionRenderer(this)))
        disposables.add(retryResults.connect())
        disposables.add(domainValid.subscribe(DomainValidityRenderer(this)))
        disposables.add(domainResults.subscribe(DomainResultRenderer(this)))
        disposables.add(credentialsValid.map(CredentialsValidityMapper(this)).subscribe(LoginButtonRenderer(this)))
        disposables.add(loginAttempts.doOnNext(LoginAttemptHandler(this)).connect())
        disposables.add(loginResults.subscribe(LoginResultRenderer(this)))
        disposables.add(helpRequests.connect())
        disposables.add(selectionResets.connect())
        // Progress is drawn from the combined in-progress flags of domain and login submission.
        disposables.add(SharedObservable.combine2(domainSubmitting, loggingIn, ProgressRenderer(this)).connect())
        disposables.add(accountReloads.subscribe(AccountsLoadedRenderer(this)))
        disposables.add(accountLists.subscribe(AccountListRenderer(this)))
        disposables.add(accountDeletions.subscribe(AccountDeletionRenderer(this)))
        disposables.add(accountSwitchResults.subscribe(AccountSwitchRenderer(this)))
        disposables.add(accountProgress.subscribe(AccountSelectionProgressRenderer(this)))
        disposables.add(initialState.subscribe(InitialStateRenderer(this)))

        // SSO login types show neither the logo nor the branch picker
        if (viewModel.state.loginType == LoginType.USERNAME_PASSWORD_ONLY_WITH_FORCED_SSO ||
            viewModel.state.loginType == LoginType.USERNAME_PASSWORD_ONLY_WITH_PASSWORD_SSO
        ) {
            binding.loginLogo.visibility = View.GONE
            binding.spaceLogo.visibility = View.GONE
            binding.groupBranch.visibility = View.GONE
        }
    }

    /**
     * The password group follows the request directly; the forgot-password button also needs the
     * feature flag and a non-white-label build.
     */
    fun setForgotPasswordVisible(visible: Boolean) {
        binding.groupPassword.visibility = if (!visible) View.GONE else View.VISIBLE
        val shown = if (!appConfig.features().forgotPasswordEnabled) false else visible
        binding.buttonForgotPassword.visibility = if (shown && !appConfig.isWhiteLabel()) View.VISIBLE else View.GONE
    }

    /**
     * Deleting an account only opens a yes/no dialog. Its listener is set first, and the positive
     * action carries the tag that DeleteAccountDialogListener handles. Selecting an account pushes
     * it into accountSelectedSubject, which feeds AccountSwitchAction. The saved list state
     * restores the scroll position, and the returned sheet is kept for back handling and onPause.
     */
    fun showSwitchAccountSheet(state: AssignmentBottomSheet.SheetState, accounts: List<UserAccount>) {
        val context = binding.containerSheet.context
        val provider = sheetStateProvider
        val onDelete: (UserAccount) -> Unit = { account ->
            dialogHelper.setDialogListener(DeleteAccountDialogListener(this, account))
            val message = getString(R.string.switch_account_delete_account_dialog)
            val actions = listOf(
                DialogHelper.Dialog.Action(getString(R.string.dialog_action_no)),
                DialogHelper.Dialog.Action(
                    getString(R.string.dialog_action_yes),
                    tag = "LoginButtonDeleteAccount",
                    isPositive = true
                )
            )
            dialogHelper.show(message, tag = "LoginDialogDeleteAccount", actions = actions)
        }
        val onSelect: (UserAccount) -> Unit = { account ->
            accountSelectedSubject.onNext(account)
        }
        val savedState = viewModel.state.sheetSavedState
        sheet = provider.show(
            AccountSwitchContent(
                context,
                accounts,
                onAccountRemoved = onDelete,
                onAccountSelected = onSelect,
                onSignOutAll = null,
                savedState = savedState,
                showDeleteAction = true,
                showSignOutAction = false
            ),
            SwitchAccountSheetHeader(context, selectAccount = true),
            anchorView = binding.containerSheet,
            initialState = state,
            draggable = true,
            dismissible = true,
            fitToContent = true
        )
    }

    fun setUsernameVisible(visible: Boolean) {
        binding.editUsername.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Cached results leave state untouched. Example: a fresh domain with a branch prompt and no
     * chosen branch sets branchRequired true, and a domain without branches stores an empty list.
     */
    fun applyDomainState(domainInfo: DomainInfo?, cached: Boolean) {
        if (domainInfo != null && !cached) {
            viewModel.state.branches = domainInfo.branches ?: emptyList()
            branchRequired = (domainInfo.branchPrompt ?: "").length > 0 &&
                viewModel.state.loginInfo.branch == null
        }
    }

    /**
     * A null transformation means the password is shown, so the button offers to hide it, and the
     * reverse.
     */
    fun updatePasswordToggleIcon() {
        binding.buttonPasswordShow.setImageResource(
            if (binding.editPassword.transformationMethod == null) {
                R.drawable.ic_hide_password
            } else {
                R.drawable.ic_show_password
            }
        )
    }

    /**
     * Falls back to defaultBranch; a branch with a null name shows an empty field.
     */
    fun updateBranchName() {
        val branch = viewModel.state.loginInfo.branch
        val name = (branch ?: defaultBranch).name
        binding.editBranch.text = name ?: ""
    }

    /** The credentials form for a loaded domain: username, password, branch when it has branches, SSO when it offers it. */
    fun showCredentialsForm(domainInfo: DomainInfo) {
        // resetForm runs first and the needed parts are then shown. setLoginEnabled(true) sets
        // loginButtonEnabled, so later setLoginGroupVisible(false) calls keep the button.
        resetForm()
        setUsernameVisible(true)
        setForgotPasswordVisible(true)
        setRetryVisible(true)
        setBranchVisible(viewModel.state.branches.isNotEmpty())
        setLoginEnabled(true)
        binding.groupSso.visibility = if (domainInfo.ssoUrl != null) View.VISIBLE else View.GONE
        setInfoVisible(true)
    }

    fun showInfo(view: TextView, text: String) {
        view.text = text
    }

    companion object {
        /**
         * All arguments have defaults; they reach the fragment through LoginArgumentsInitializer
         * stored on initializer, not through this method's return value.
         */
        fun create(
            loginType: LoginType = LoginType.LEGACY_LOGIN,
            domain: String = "",
            forceSignOutError: String = "",
        ): LoginFragment {
            val fragment = LoginFragment()
            fragment.initializer = LoginArgumentsInitializer(fragment, loginType, domain, forceSignOutError)
            return fragment
        }

        @JvmStatic
        fun showLoginError(fragment: LoginFragment, result: LoginResult) {
            val context = fragment.context
            val message = if (context == null) null else result.errorMessage(context)
            if (message == null) {
                if (fragment.appConfig.isDomainEditable()) {
                    runCatching { fragment.setErrorVisible(false) }
                }
            } else {
                val showInDialog = if (!fragment.appConfig.isDomainEditable() && result is LoginResult.Failure) {
                    result.domain?.settings?.showErrorsInDialog ?: false
                } else {
                    false
                }
                if (showInDialog) {
                    fragment.dialogHelper.show(message)
                } else {
                    fragment.binding.textError.text = message
                    fragment.binding.textError.visibility = View.VISIBLE
                }
            }
        }

        @JvmStatic
        fun bindDialogCallbacks(fragment: LoginFragment) {
            fragment.dialogHelper.setOnDismiss {
                fragment.anchorBranchPicker()
            }
            fragment.dialogHelper.setOnSelection { _, selectedBranch ->
                fragment.branchChangeSubject.onNext(Optional(selectedBranch as? Branch))
            }
        }
    }
}
