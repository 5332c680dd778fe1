/*
 * Packs several small RxJava callbacks into one class. The kind value picks the branch in apply
 * and accept, while run and subscribe ignore it. The two captured objects are cast to a different
 * type in each branch, so every constructor call must pair kind with matching first and second
 * arguments, or the cast fails when the callback fires. The apply branches turn a trigger into a
 * folder filter stream, replace a failed call's error with a converted and logged one, or build a
 * login stream from a stored account. The accept branches drop a pending request id or restore a
 * saved domain, and subscribe emits loaded download statuses once.
 */
package app.sync2;

import users.UserAccount;
import app.accounts.user.UserAccountRef;
import app.api.ApiResult;
import common.Box;
import app.course.sync.MessageRepository;
import app.courses.units.AuthService;
import app.courses.units.AuthService.LoginRequest;
import app.courses.units.AuthService.LoginRequest.SSO;
import app.courses.units.AuthService.LoginRequest.UsernameAndPassword;
import app.courses.units.AuthService.LoginRequest.EmptyLoginRequest;
import app.helpers.RealmAccessKt;
import app.download.RealmDownloadStatusRepository;
import app.errors.ErrorConverter;
import logging.Logger;
import messages.MessageType;
import app.network.NetworkLogging;
import app.network.RequestException;
import app.network.RxErrorCallAdapterFactory;
import app.offline.PendingRequestTracker;
import usecases.LoginError;
import usecases.Resource;
import usecases.SessionResult;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.text.StringsKt;
import okhttp3.Request;
import retrofit2.Call;

import java.util.List;

public final class ChainedHandler implements Action, ObservableOnSubscribe, Function, Consumer {
    /**
     * In apply, kinds 2 and 4 are handled explicitly; in accept, only kind 3 is. Every other value
     * falls to the default branch of each method.
     */
    public final int kind;
    /**
     * Captured context whose type depends on the branch; see the casts at the top of each case.
     */
    public final Object first;
    public final Object second;

    public ChainedHandler(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Reads neither kind nor any incoming value: first must be a ProgressEmitterOwner and second a
     * FlowableEmitter, which is handed to begin.
     */
    @Override
    public void run() {
        ProgressEmitterOwner controller = (ProgressEmitterOwner) this.first;
        FlowableEmitter emitter = (FlowableEmitter) this.second;
        controller.begin(emitter);
    }

    @Override
    public Object apply(Object obj) {
        Observable observable;
        switch(this.kind) {
            case 2:
                MessageRepository messageRepository = (MessageRepository)this.first;
                MessageType folder = (MessageType)this.second;
                // The Unit trigger carries no data; each incoming value just produces a fresh
                // getFilters stream for the captured folder.
                Unit it = (Unit)obj;

                observable = messageRepository.dbMessages.getFilters(folder);
                return observable;


            case 4:
                RxErrorCallAdapterFactory.RxCallAdapter adapter = (RxErrorCallAdapterFactory.RxCallAdapter)this.first;
                Call call = (Call)this.second;
                Throwable originalException = (Throwable)obj;

                ErrorConverter converter = adapter.errorConverter;
                Request request = call.request();
                // The raw failure is converted together with the failed call's request, logged,
                // and then re-emitted as the error, so downstream only ever sees the converted
                // RequestException.
                RequestException converted = converter.convert(originalException, request);
                ((Logger)new NetworkLogging().logger.getValue()).error(converted, null);
                observable = Observable.error(converted);
                return observable;

            default:
                AuthService authService = (AuthService)this.first;
                UserAccountRef userAccount = (UserAccountRef)this.second;
                Box accountDetails = (Box)obj;

                Observable resourceObservable;

                UserAccount account = (UserAccount) accountDetails.getValue();
                // A missing account is recorded and answered with a single NoAccount failure value
                // rather than a stream error.
                if (account == null) {
                    authService.crashLog.record("UserAccount not found!", userAccount);
                    SessionResult resource = new SessionResult(new Resource.Failure(LoginError.NoAccount.INSTANCE));
                    resourceObservable = Observable.just(resource);
                } else {
                    String username = account.getUsername();
                    String password = account.getPassword();
                    String token = account.getToken();

                    String tokenAndUsername;
                    // Token and username must both be non-null and non-empty; token "t1" with
                    // username "ann" becomes "t1/username/ann".
                    if (token != null && token.length() != 0 && username != null && username.length() != 0) {
                        tokenAndUsername = token + "/username/" + username;
                    } else {
                        tokenAndUsername = null;
                    }

                    LoginRequest loginRequest;

                    // A token login is used only when no usable password is stored.
                    if ((password == null || StringsKt.isBlank(password)) && tokenAndUsername != null) {
                        loginRequest = new SSO(tokenAndUsername);
                    } else if (username != null && password != null) {
                        // Reached when a password is present and not blank, or when it is blank
                        // but no token pair could be built; in that second case a blank, non-null
                        // password is still sent as a credential.
                        loginRequest = new UsernameAndPassword(username, password);
                    } else {
                        // Reached when username or password is null and the token route was not
                        // taken, for example a null password with no stored token.
                        loginRequest = EmptyLoginRequest.INSTANCE;
                    }

                    if (loginRequest instanceof SSO) {
                        String fullDomainUrl = account.getFullDomainUrl();
                        String platformApi = account.getPlatformApi();
                        String requestToken = ((SSO) loginRequest).getTokenAndUsername();
                        String accessToken = account.getAccessToken();

                        // Signs in with the token (the access token as its password) once the domain resolves.
                        resourceObservable = authService.loginToDomain(fullDomainUrl, platformApi, () -> authService.userSession.fetchCourseByCode(requestToken, accessToken, true));
                    } else if (loginRequest instanceof UsernameAndPassword) {
                        String fullDomainUrl = account.getFullDomainUrl();
                        String platformApi = account.getPlatformApi();
                        UsernameAndPassword credentials = (UsernameAndPassword) loginRequest;
                        // The domain URL and platform API come from the stored account, as in the
                        // token branch; the last argument is passed as null.
                        resourceObservable = authService.loginWithDomainAndCredentials(fullDomainUrl, platformApi, credentials.getUsername(), credentials.getPassword(), null);
                    } else {
                        // loginRequest is only ever assigned one of the three types above, so this
                        // throw is not reached by the code shown.
                        if (!(loginRequest instanceof EmptyLoginRequest)) {
                            throw new NoWhenBranchMatchedException();
                        }
                        // Gives the same NoAccount failure as a missing account, but the log
                        // message tells the two causes apart.
                        authService.crashLog.record("UserAccount has both username and password null!", account);
                        SessionResult resource = new SessionResult(new Resource.Failure(LoginError.NoAccount.INSTANCE));
                        resourceObservable = Observable.just(resource);
                    }

                }
                return resourceObservable;

        }
    }

    @Override
    public void accept(Object obj) {
        // Kind 3 expects an ApiResult; every other kind ignores the value and restores a saved
        // domain.
        switch (this.kind) {
            case 3:
                PendingRequestTracker tracker = (PendingRequestTracker)this.first;
                String id = (String)this.second;

                // The pending id is dropped from the store only when the result is successful.
                // A failed result leaves it in place.
                if (((ApiResult)obj).success) {
                    tracker.store.remove(id);
                }
                return;
            default:
                AuthService.SavedDomain backup = (AuthService.SavedDomain)this.first;
                AuthService service = (AuthService)this.second;
                // Puts the saved domain state back into the service's domain manager and user
                // credentials.
                backup.restore(service.domainManager, service.userCredentials);
        }
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        RealmDownloadStatusRepository repository = (RealmDownloadStatusRepository)this.first;
        List<Integer> ids = (List<Integer>)this.second;

        // Loads the statuses for the given ids through RealmAccessKt.withRealm. The whole list is
        // then emitted as one item, followed by completion, on the thread that subscribes.
        List list = (List)RealmAccessKt.withRealm(new RealmDownloadStatusRepository.UnitStatusLoader(repository, ids));

        ObservableEmitter observer = (ObservableEmitter)emitter;
        observer.onNext(list);
        observer.onComplete();
    }
}
