package app.profile

import accounts.AccountStore
import android.os.Parcelable
import androidx.lifecycle.ViewModel
import app.download.RealmDatabase
import app.ui.UrlOpener
import com.ixnolor.android.core.platform.data.entities.generated.user.UserProfileJson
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
import usecases.SessionResult
import usecases.UsersUseCase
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

    val state = State()

    class State {
        var accountToDelete: UserAccount? = null
        var accounts: List<UserAccount> = emptyList()
        var sheetState: AssignmentBottomSheet.SheetState? = null
        var sheetType = ProfileSheetType.DEFAULT
        var showCounts = true
        var accountsListState: Parcelable? = null
        var pendingAccount: UserAccount? = null
    }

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

    class Output(
        val adminView: Observable<Unit>,
        val accounts: Observable<List<UserAccount>>,
        val switchAccount: Observable<List<UserAccount>>,
        val addAccount: Observable<Unit>,
        val deleteAccount: Observable<UserAccount>,
        val progress: Observable<Boolean>,
        val switchToUserAccount: Observable<SessionResult>,
        val signOut: Observable<Unit>,
        val signOutOfAllAccounts: Observable<Unit>,
        val errors: Observable<Throwable>,
        val profile: Observable<UserProfileJson>,
        val viewWillAppear: Observable<Unit>,
        val goToWebPortal: Observable<Unit>,
        val clearDatabase: Observable<Unit>,
        val appVersion: String,
    )

    fun transform(input: Input): Output {
        val errors = PublishSubject.create<Throwable>()
        val progress = PublishSubject.create<Boolean>()
        val accounts = Observable.merge(input.load, input.viewWillAppear)
            .switchMap { accountStore.getAll().subscribeOn(Schedulers.io()) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { state.accounts = it }
            .share()
        val switchAccount = input.switchAccountClicks
            .switchMap { accountStore.getAll().subscribeOn(Schedulers.io()) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { state.accounts = it }
        val switchToUserAccount = input.switchToUserAccount
            .switchMap { account -> loginUseCase.registerAccount(account).subscribeOn(Schedulers.io()) }
            .observeOn(AndroidSchedulers.mainThread())
            .share()
        val switched = switchToUserAccount
            .filter { it.resource is Resource.Success || it.resource is Resource.Accepted }
            .map { }
        val profile = Observable.merge(input.load, input.refresh, switched)
            .doOnNext { progress.onNext(true) }
            .switchMap {
                usersUseCase.getUsers(true).subscribeOn(Schedulers.io())
                    .doOnError { errors.onNext(it) }
                    .onErrorResumeNext { Observable.empty() }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnEach { progress.onNext(false) }
            .flatMap { box -> (box.value as? UserProfileJson)?.let { Observable.just(it) } ?: Observable.empty() }
        val deleteAccount = input.deleteAccount
            .doOnNext { state.accountToDelete = null }
            .observeOn(Schedulers.io())
            .doOnNext { account ->
                accountStore.remove(account)
                if (isCurrent(account)) usersUseCase.logOut()
            }
            .observeOn(AndroidSchedulers.mainThread())
        val signOutOfAllAccounts = input.signOutOfAllAccounts
            .observeOn(Schedulers.io())
            .doOnNext {
                accountStore.getAll().blockingFirst().forEach(accountStore::remove)
                usersUseCase.logOut()
            }
        val clearDatabase = input.clearDatabaseClicks
            .observeOn(Schedulers.io())
            .doOnNext {
                realmDatabase.clear()
                eventBus.broadcast("com.epignosishq.action.USER_SESSION.CLEAR_OFFLINE_DATA", null)
            }
            .observeOn(AndroidSchedulers.mainThread())
        return Output(
            adminView = input.adminViewClicks.doOnNext { navigator.navigate(NavigationRequest(Screen.ADMIN_VIEW)) },
            accounts = accounts,
            switchAccount = switchAccount,
            addAccount = input.addAccount.doOnNext { navigator.navigate(NavigationRequest(Screen.LOGIN_POPUP)) },
            deleteAccount = deleteAccount,
            progress = progress,
            switchToUserAccount = switchToUserAccount,
            signOut = input.signOutClicks.observeOn(Schedulers.io()).doOnNext { usersUseCase.logOut() },
            signOutOfAllAccounts = signOutOfAllAccounts,
            errors = errors.observeOn(AndroidSchedulers.mainThread()),
            profile = profile,
            viewWillAppear = input.viewWillAppear,
            goToWebPortal = input.goToWebPortalClicks.doOnNext { urlOpener.open(portalUrl()) },
            clearDatabase = clearDatabase,
            appVersion = usersUseCase.appVersion,
        )
    }

    /** The address of the user's web portal. */
    fun portalUrl(): String {
        val url = usersUseCase.getDomainUrl()
        return if (url.contains("://")) url else "https://$url"
    }

    /** True for the saved account of the signed-in user. */
    fun isCurrent(account: UserAccount): Boolean {
        val user = usersUseCase.sessionUsers.blockingFirst().value ?: return false
        return account.username.equals(user.username, true) && account.fullDomainUrl == usersUseCase.getDomainUrl()
    }
}
