/*
 * Bundles many small, unrelated behaviours into one class. Each instance holds an owner object and
 * an integer kind, and each interface method switches on kind to decide how to cast the owner and
 * its argument and what work to do. The same instance can be handed to reactive-stream operators
 * as a consumer, predicate, mapping function or observable source, or to a listener holder. Casts
 * follow the kind, so an instance only works when its owner has the type that kind's branch
 * expects; otherwise the method fails with ClassCastException when it runs.
 */
package app.playback;

import android.net.Uri;

import com.ixnolor.android.core.application.util.view.PlayerRecorderView;
import com.ixnolor.android.core.platform.data.entities.generated.server.SimpleSuccessResponseJson;

import accounts.UserAccount;
import api.ApiException;
import app.assignment.UnitAssignmentFragment;
import assignment.UnitAssignmentViewModel;
import blocking.BlockingRunner;
import catalog.CatalogEvents;
import catalog.CatalogFragment;
import coursecontent.ContentLoader;
import coursemodel.CourseItem;
import courselist.CourseListPresenter;
import domain.ErrorType;
import events.ListenerHolder;
import filtermodel.FilterOption;
import filtermodel.FilterSelection;
import filters.FilterViewModel;
import filterscreen.FilterFragment;
import filterui.FilterDefaults;
import intrinsics.Intrinsics;
import lambdas.Function1;
import course.model.LoginResult;
import messages.MessageLoader;
import messages.MessageRepository;
import profile.ProfileSync;
import recording.RecordingViewModel;
import reflect.KProperty;
import result.ErrorResponse;
import result.Resource;
import result.ResultWrapper;
import rx.EmitterSubscriber;
import rx.EventEmitter;
import rx.ObservableEmitter;
import rx.ObservableOnSubscribe;
import rxfunctions.Consumer;
import rxfunctions.Function;
import rxfunctions.Predicate;
import rxobservable.ObservableCreate;
import rxsubjects.PublishSubject;
import settings.SettingsAdapter;
import signin.SignInViewModel;
import signinerrors.SignInError;
import stdlib.NoWhenBranchMatchedException;
import stdlib.Pair;
import stdlib.Unit;
import streams.EventStream;
import unit.UnitPresenter;
import unitevents.UnitContract;
import wrappers.Box;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ActionCallback implements ListenerHolder.ListenerCallback, Consumer, Predicate, Function, EmitterSubscriber, ObservableOnSubscribe {
    /**
     * Selects the branch in apply, accept and test. Kinds without their own case fall through to
     * each method's default branch, so the kind has to match the method the instance is passed to.
     */
    public final int kind;

    /**
     * Context object the branch works on, such as a view model, fragment, map or function. It is
     * cast per kind and, being final, is never reassigned after construction.
     */
    public final Object owner;

    public ActionCallback(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Source callback for an EventStream owner. It stores the emitter on the stream's emitter
     * field, replacing any earlier one, and emits nothing itself.
     */
    @Override
    public void subscribe(EventEmitter emitter) {
        EventStream stream = (EventStream) owner;
        Intrinsics.r(stream, "this$0");
        stream.emitter = emitter;
    }

    /**
     * Maps one value to another. Kinds 5, 6, 8, 9, 10 and 17 have their own branches; every other
     * kind takes the default branch, which expects a ProfileSync owner.
     */
    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 5:
                {
                    FilterViewModel viewModel = (FilterViewModel) owner;
                    Boolean enabled = (Boolean) input;
                    Intrinsics.r(viewModel, "this$0");
                    FilterOption selected = viewModel.state.selected;
                    // The selected id is boxed, or null when nothing is selected. For example, a
                    // selected option with id 42 gives (true, 42), and no selection gives (true,
                    // null).
                    Object selectedId = selected != null ? Integer.valueOf(selected.id) : null;
                    return new Pair<>(enabled, selectedId);
                }
            case 6:
                {
                    FilterOption option = (FilterOption) owner;
                    Boolean enabled = (Boolean) input;
                    FilterDefaults defaults = FilterDefaults.INSTANCE;
                    // Pairs the flag with the fixed option held as owner rather than with a live
                    // selection.
                    Integer id = option.id;
                    return new Pair<>(enabled, id);
                }
            case 8:
                {
                    UserAccount account = (UserAccount) owner;
                    Throwable error = (Throwable) input;
                    Intrinsics.r(account, "$userAccount");
                    Intrinsics.q(error, "it");
                    // Any failure, whatever its type, becomes an error resource wrapped in a login
                    // error tagged with the owner account.
                    ResultWrapper.ApiError apiError = new ResultWrapper.ApiError(error);
                    Resource.ErrorState errorState = new Resource.ErrorState(apiError);
                    return new LoginResult.Error(errorState, account);
                }
            case 9:
                {
                    UnitPresenter.CompletionInfo completionInfo = (UnitPresenter.CompletionInfo) owner;
                    UnitContract.Event event = (UnitContract.Event) input;
                    Intrinsics.r(completionInfo, "$completionInfo");
                    // The event's content is ignored; any event yields a completion result for the
                    // captured info with the flag set to true.
                    return new UnitPresenter.CompletionResult(completionInfo, true);
                }
            case 10:
                {
                    UnitAssignmentFragment fragment = (UnitAssignmentFragment) owner;
                    Unit unit = (Unit) input;
                    UnitAssignmentFragment.Companion companion = UnitAssignmentFragment.Companion;
                    Intrinsics.r(fragment, "this$0");
                    // Only acts when the recorder holds a recording and can return its file;
                    // otherwise the view is left untouched and Unit is returned.
                    if (fragment.getBinding().playerRecorder.hasRecording) {
                        File file = fragment.getBinding().playerRecorder.getRecordedFile();
                        if (file != null) {
                            // The recorder switches to player mode before the Uri is resolved. If
                            // the conversion yields null, the view ends in player mode without a
                            // new track.
                            fragment.getBinding().playerRecorder.setMode(PlayerRecorderView.Mode.PLAYER);
                            PlayerRecorderView recorder = fragment.getBinding().playerRecorder;
                            UnitAssignmentViewModel viewModel = fragment.getViewModel();
                            Objects.requireNonNull(viewModel);
                            Uri uri = viewModel.files.toUri(file);
                            String track = null;
                            if (uri != null) {
                                track = uri.toString();
                            }
                            // A null Uri exits early and skips setTrack; both exits return Unit.
                            if (track == null) {
                                return Unit.INSTANCE;
                            }
                            recorder.setTrack(track);
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 17:
                {
                    // Ignores the Unit input and emits the captured map, so every trigger produces
                    // that same map.
                    Map map = (Map) owner;
                    Unit unit = (Unit) input;
                    return map;
                }
            default:
                {
                    ProfileSync sync = (ProfileSync) owner;
                    Throwable error = (Throwable) input;
                    Intrinsics.r(sync, "this$0");
                    Intrinsics.q(error, "error");
                    // Only a 404 from the server counts as success.
                    boolean notFound = false;
                    // For example, an HttpError with code 500, or any throwable that is not an
                    // ApiException, yields success false. Errors are converted into a response
                    // rather than rethrown.
                    if (error instanceof ApiException) {
                        ApiException apiException = (ApiException) error;
                        notFound = apiException instanceof ApiException.HttpError
                                && ((ApiException.HttpError) apiException).code == 404;
                    }
                    SimpleSuccessResponseJson json = new SimpleSuccessResponseJson();
                    json.success = notFound;
                    return json;
                }
        }
    }

    /**
     * Side-effect callback. Kinds 1, 2, 4, 7 and 13 have branches, and all other kinds take the
     * RecordingViewModel branch.
     */
    @Override
    public void accept(Object value) {
        switch (kind) {
            case 1:
                {
                    SettingsAdapter.ViewHolder holder = (SettingsAdapter.ViewHolder) owner;
                    Boolean enabled = (Boolean) value;
                    Intrinsics.r(holder, "this$0");
                    // Forwards each toggle state into the holder's subject.
                    holder.toggles.onNext(enabled);
                    return;
                }
            case 2:
                {
                    CatalogFragment fragment = (CatalogFragment) owner;
                    CatalogEvents.Loaded event = (CatalogEvents.Loaded) value;
                    KProperty<Object>[] properties = CatalogFragment.$$delegatedProperties;
                    Intrinsics.r(fragment, "this$0");
                    // Any Loaded event stops the pull-to-refresh indicator; the event's content is
                    // not read.
                    fragment.getBinding().refreshLayout.refreshing = false;
                    return;
                }
            case 4:
                {
                    CourseListPresenter presenter = (CourseListPresenter) owner;
                    List courses = (List) value;
                    Intrinsics.r(presenter, "this$0");
                    Intrinsics.q(courses, "course");
                    // Replaces the presenter's list reference with the emitted list object itself.
                    presenter.courses = courses;
                    return;
                }
            case 7:
                {
                    FilterFragment fragment = (FilterFragment) owner;
                    FilterSelection selection = (FilterSelection) value;
                    FilterFragment.Companion companion = FilterFragment.Companion;
                    Intrinsics.r(fragment, "this$0");
                    // Wraps the selection in a Box before publishing, so a null selection travels
                    // as a Box rather than as a null item.
                    fragment.selections.onNext(new Box<>(selection));
                    return;
                }
            case 13:
                {
                    Function1 function = (Function1) owner;
                    Intrinsics.r(function, "$tmp0");
                    // Adapts a plain one-argument function to the consumer interface by passing
                    // the value straight through.
                    function.invoke(value);
                    return;
                }
            default:
                {
                    RecordingViewModel viewModel = (RecordingViewModel) owner;
                    Boolean granted = (Boolean) value;
                    Intrinsics.r(viewModel, "this$0");
                    // Publishes the permission result first, whether or not it was granted.
                    viewModel.permissionUpdates.onNext(granted);
                    if (granted) {
                        RecordingViewModel.RecordingState state = viewModel.state;
                        File file = viewModel.fileFactory.createFile();
                        // On a grant a new output file is requested. If the factory returns null,
                        // the previous output file is kept rather than cleared.
                        state.outputFile = file == null ? viewModel.state.outputFile : file;
                    }
                    return;
                }
        }
    }

    /**
     * Listener-holder callback that reports the snapshot's parameters. The kind is not consulted,
     * so every instance used here needs a PlaybackSnapshot owner.
     */
    @Override
    public void invoke(Object listener) {
        PlaybackSnapshot snapshot = (PlaybackSnapshot) owner;
        ((PlayerEvents.Listener) listener).onParametersChanged(snapshot.parameters);
    }

    /**
     * Filter predicate. Kind 3 has its own branch, and every other kind uses the sign-in branch.
     */
    @Override
    public boolean test(Object value) {
        switch (kind) {
            case 3:
                {
                    ContentLoader loader = (ContentLoader) owner;
                    ContentLoader.Content content = (ContentLoader.Content) value;
                    ContentLoader.State state = loader.state;
                    // Returns false when either the loader state or the content is missing.
                    if (state != null && content != null) {
                        CourseItem item = content.item;
                        Collection entries = content.entries;
                        // Passes only if all four conditions hold: the state is enabled, the state
                        // is visible, there is at least one entry, and the item is available. For
                        // example, a visible, enabled state with an empty entry list is filtered
                        // out.
                        if (state.enabled && state.visible && !entries.isEmpty() && item.available) {
                            return true;
                        }
                    }
                    return false;
                }
            default:
                {
                    SignInViewModel viewModel = (SignInViewModel) owner;
                    ErrorResponse response = (ErrorResponse) value;
                    Intrinsics.r(viewModel, "this$0");
                    ErrorType type = response.type;
                    // A response without an error type passes as true. Any typed error is turned
                    // into a SignInError, emitted on the errors subject, and the response is
                    // filtered out with false.
                    boolean passes = true;
                    if (type != null) {
                        PublishSubject<SignInError> errors = viewModel.errors;
                        SignInError error;
                        switch (type) {
                            case unknown:
                                error = new SignInError.General(null);
                                break;
                            case invalid_password_error:
                                error = new SignInError.InvalidPassword();
                                break;
                            // Types other than the two handled ones throw
                            // NoWhenBranchMatchedException out of test instead of being emitted on
                            // the errors subject.
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                        errors.onNext(error);
                        passes = false;
                    }
                    return passes;
                }
        }
    }

    /**
     * Observable source for a MessageRepository owner: it loads all messages, emits them as one
     * list and completes.
     */
    @Override
    public void subscribe(ObservableEmitter emitter) {
        MessageRepository repository = (MessageRepository) owner;
        Intrinsics.r(repository, "this$0");
        // The load runs blocking on whichever thread subscribes, so the subscribing scheduler
        // decides where this work happens.
        List messages = (List) BlockingRunner.run(new MessageLoader(repository));
        // The emitter has to be a CreateEmitter; any other emitter type fails with
        // ClassCastException.
        ObservableCreate.CreateEmitter createEmitter = (ObservableCreate.CreateEmitter) emitter;
        createEmitter.onNext(messages);
        // Completion follows the single emission, so each subscription receives at most one list.
        createEmitter.onComplete();
    }
}
