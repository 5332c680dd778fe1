/*
 * Turns the profile screen's input events into the streams the fragment shows. It loads the saved
 * accounts, switches to a picked account and signs in with it, and reloads the profile after a
 * load, a refresh or a switch that went through. It also deletes accounts, signs out and clears
 * the local database. Slow work runs on the io scheduler, and most results come back on the main
 * thread. The errors and progress subjects are created fresh in each transform call and are shared
 * by that call's profile stream; state is written from those streams and outlives the fragment's
 * view with the view model.
 */
package app.profile

import accounts.AccountStore
import android.os.Parcelable
import androidx.lifecycle.ViewModel
import app.download.RealmDatabase
import app.ui.UrlOpener
import common.Box
import com.ixnolor.android.core.platform.util.EventBus
import helpers.AssignmentBottomSheet
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import navigation.CacheManager
import navigation.NavigationRequest
import screens.Screen
import sheet.ProfileSheetType
import usecases.LoginUseCase
import usecases.Resource
import usecases.UsersUseCase
import ui.UserProfile
import users.UserAccount

/** The profile screen's view model: the signed-in user's profile, the saved accounts, sign-out and settings actions. */
class ProfileViewModel(
    private val usersUseCase: UsersUseCase,
    private val accountStore: AccountStore,
    private val loginUseCase: LoginUseCase,
    private val navigator: CacheManager,
    private val realmDatabase: RealmDatabase,
    private val eventBus: EventBus,
    private val urlOpener: UrlOpener,
) : ViewModel() {

    /**
     * Kept here rather than in the fragment, so the values survive the view being rebuilt for as
     * long as the view model lives.
     */
    val state = State()

    class State {
        var accountToDelete: UserAccount? = null
        var accounts: List<UserAccount> = emptyList()
        var sheetState: AssignmentBottomSheet.SheetState? = null
        var sheetType = ProfileSheetType.DEFAULT
        var showCounts = true
        var accountsListState: Parcelable? = null
        var pendingAccount: UserAccount? = null
        /** Whether the next profile shown animates its counters and views; off after each one. */
        var animateUpdates = true
        /** Set while a switch to another account is loading. */
        var loginResultFlag = false
    }

    /** Asks for the sign-out of every saved account (the signed-in one too). */
    val signOutRelay = SignOutRelay()

    /**
     * A signal sent while nothing subscribes to signals is lost, since a PublishSubject does not
     * replay past values.
     */
    class SignOutRelay {
        private val requests = PublishSubject.create<Unit>()
        val signals: Observable<Unit> = requests

        fun signal() = requests.onNext(Unit)
    }

    /** The saved accounts at a sign-out: Empty when no account but the signed-in one is saved. */
    sealed class AccountsResult {
        object Empty : AccountsResult()
        data class Loaded(val accounts: List<UserAccount>) : AccountsResult()
    }

    /** Where a switch to [account] stands. */
    data class SwitchAccountLoginResultWithAccount(val resource: Resource, val account: UserAccount)

    class Input(
        val refresh: Observable<Unit>,
        val adminViewClicks: Observable<Unit>,
        val switchAccountClicks: Observable<Unit>,
        val deleteAccount: Observable<UserAccount>,
        val signOutOfAllAccounts: Observable<Unit>,
        val switchToUserAccount: Observable<UserAccount>,
        val signOutClicks: Observable<Unit>,
        val goToWebPortalClicks: Observable<Unit>,
        val clearDatabaseClicks: Observable<Unit>,
        val viewWillAppear: Observable<Unit>,
        val addAccount: Observable<Unit>,
        val load: Observable<Unit>,
    )

    /** The profile screen's streams, and the texts it shows once: the portal's address and the app's version. */
    class ProfileSection(
        val adminView: Observable<Unit>,
        val accounts: Observable<List<UserAccount>>,
        val switchAccount: Observable<List<UserAccount>>,
        val addAccount: Observable<Unit>,
        val deleteAccount: Observable<UserAccount>,
        val progress: Observable<Boolean>,
        val switchToUserAccount: Observable<SwitchAccountLoginResultWithAccount>,
        val signOut: Observable<AccountsResult>,
        val signOutOfAllAccounts: Observable<Unit>,
        val errors: Observable<Throwable>,
        val profile: Observable<Box<UserProfile?>>,
        val viewWillAppear: Observable<Unit>,
        val goToWebPortal: Observable<Unit>,
        val clearDatabase: Observable<Unit>,
        val appVersion: String,
        val portalLabel: String,
    )

    /**
     * Nothing runs until the fragment subscribes to the returned streams; accounts and
     * switchToUserAccount are shared so their work runs once for all their subscribers.
     */
    fun transform(input: Input): ProfileSection {
        val errors = PublishSubject.create<Throwable>()
        // Goes true when a profile load starts and false after each profile or failed load.
        val progress = PublishSubject.create<Boolean>()
        val accountsFlow = ProfileFlowLambda(this)
        // With switchMap, an accounts load still running is dropped when a new load or appear
        // event comes.
        val accounts = Observable.merge(input.load, input.viewWillAppear)
            .switchMap { accountsFlow(it).toObservable() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(UserAccountsStateSetter(this))
            .share()
        // Not shared, so each subscriber starts its own accounts load per click.
        val switchAccount = input.switchAccountClicks
            .switchMap { accountsFlow(it).toObservable() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(UserAccountsStateSetter(this))
        // For each picked account, Loading goes out first, then the login result paired with that
        // account; an error ends only that inner stream, so later picks still work, and a newer
        // pick cancels one still running.
        val switchToUserAccount = input.switchToUserAccount
            .doOnNext(CurrentUserAccountSetter(this))
            .switchMap { account ->
                loginUseCase.registerAccount(account).subscribeOn(Schedulers.io())
                    .map { SwitchAccountLoginResultWithAccount(it.resource, account) }
                    .startWithItem(SwitchAccountLoginResultWithAccount(Resource.Loading, account))
                    .doOnError(SwitchErrorClearer(this))
                    .onErrorResumeNext { Observable.empty() }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(LoginResultFlagSetter(this))
            .share()
        // Only a switch that succeeded or was accepted reloads the profile; the value itself is
        // dropped.
        val switched = switchToUserAccount
            .filter { it.resource is Resource.Success || it.resource is Resource.Accepted }
            .map { }
        val profile = Observable.merge(input.load, input.refresh, switched)
            .doOnNext { progress.onNext(true) }
            .switchMap {
                // After an error, the inner stream becomes empty and completes, so the doOnEach
                // below never fires; progress is turned off here on the main thread instead.
                usersUseCase.getUsers(true).subscribeOn(Schedulers.io())
                    .doOnError { errors.onNext(it); AndroidSchedulers.mainThread().scheduleDirect { progress.onNext(false) } }
                    .onErrorResumeNext { Observable.empty() }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnEach { progress.onNext(false) }
            .map { box -> Box<UserProfile?>(box.value as? UserProfile) }
        // accountToDelete is cleared on the calling thread before the removal runs on io.
        val deleteAccount = input.deleteAccount
            .doOnNext { state.accountToDelete = null }
            .observeOn(Schedulers.io())
            .doOnNext { account ->
                accountStore.remove(account)
                // Checked after the removal, which still works because isCurrent compares against
                // the session user and domain rather than the store; deleting the signed-in
                // account also logs out.
                if (isCurrent(account)) usersUseCase.logOut()
            }
            .observeOn(AndroidSchedulers.mainThread())
        // Each click loads the accounts again and maps them to Empty or Loaded; a load still
        // running is dropped by a newer click.
        val signOut = input.signOutClicks
            .switchMap { ProfileFlowSelectorLambda(this)(it).toObservable() }
            .map(AccountsLoadResultMapper(this))
            .observeOn(AndroidSchedulers.mainThread())
        // The click branch runs its action and emits nothing, so only relay signals reach the
        // subscriber, and they arrive on an io thread.
        val signOutOfAllAccounts = Observable.merge(
            input.signOutOfAllAccounts.doOnNext(SignOutAllAction(this)).ignoreElements().toObservable(),
            signOutRelay.signals
                .observeOn(Schedulers.io())
                .doOnNext {
                    // Waits for the store's first list, removes each account in it, then logs out
                    // once.
                    accountStore.getAll().blockingFirst().forEach(accountStore::remove)
                    usersUseCase.logOut()
                },
        )
        // The broadcast comes after the clear, so listeners only hear of it once the data is gone.
        val clearDatabase = input.clearDatabaseClicks
            .observeOn(Schedulers.io())
            .doOnNext {
                realmDatabase.clear()
                eventBus.broadcast("com.epignosishq.action.USER_SESSION.CLEAR_OFFLINE_DATA", null)
            }
            .observeOn(AndroidSchedulers.mainThread())
        // The click streams navigate or open the portal only while subscribed; portalLabel and
        // appVersion are read once, here.
        return ProfileSection(
            adminView = input.adminViewClicks.doOnNext { navigator.navigate(NavigationRequest(Screen.ADMIN_VIEW)) },
            accounts = accounts,
            switchAccount = switchAccount,
            addAccount = input.addAccount.doOnNext { navigator.navigate(NavigationRequest(Screen.LOGIN_POPUP)) },
            deleteAccount = deleteAccount,
            progress = progress,
            switchToUserAccount = switchToUserAccount,
            signOut = signOut,
            signOutOfAllAccounts = signOutOfAllAccounts,
            errors = errors.observeOn(AndroidSchedulers.mainThread()),
            profile = profile,
            viewWillAppear = input.viewWillAppear,
            goToWebPortal = input.goToWebPortalClicks.doOnNext { urlOpener.open(portalUrl()) },
            clearDatabase = clearDatabase,
            appVersion = usersUseCase.appVersion,
            portalLabel = portalUrl(),
        )
    }

    /** The address of the user's web portal. */
    fun portalUrl(): String {
        val url = usersUseCase.getDomainUrl()
        return if (url.contains("://")) url else "https://$url"
    }

    /** The accounts saved on the device. */
    val accountsRepository = SavedAccounts()

    /**
     * An inner class, so it can call isCurrent; subscribeOn keeps that call's blocking wait off
     * the main thread.
     */
    inner class SavedAccounts {
        /** The saved accounts, the signed-in user's marked current. */
        fun accountsStream(): Observable<List<UserAccount>> = accountStore.getAll()
            .map { list -> list.onEach { it.current = isCurrent(it) } }
            .subscribeOn(Schedulers.io())
    }

    /** True for the saved account of the signed-in user. */
    fun isCurrent(account: UserAccount): Boolean {
        // Blocks until sessionUsers emits; when no user is signed in, no account is current.
        val user = usersUseCase.sessionUsers.blockingFirst().value ?: return false
        // The username is compared ignoring case ("Learner1" matches "learner1"), while the domain
        // URL must match exactly.
        return account.username.equals(user.username, true) && account.fullDomainUrl == usersUseCase.getDomainUrl()
    }
}
