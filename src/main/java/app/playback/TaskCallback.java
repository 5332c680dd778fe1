/*
 * Another kind-switched callback class: each instance pairs an owner with a kind, and its mapping,
 * consuming, filtering, listener and activity-result methods cast the owner according to that
 * kind. Branches connect streams to fragments, loaders, link resolution, profile storage and event
 * broadcasting, so most work is a side effect on the owner. An owner of the wrong type for its
 * kind fails with ClassCastException when the method runs.
 */
package app.playback;

import androidx.activity.result.ActivityResultCallback;

import com.ixnolor.android.core.platform.data.entities.generated.user.UserProfileJson;
import com.ixnolor.android.core.platform.util.EventBus;

import app.assignment.UnitAssignmentFragment;
import contentitems.ContentEntry;
import coursecontent.ContentLoader;
import coursemodel.CourseItem;
import courselist.CourseListFragment;
import details.DetailsFragment;
import domain.CompletionStatus;
import domain.ContentItem;
import events.ListenerHolder;
import handlers.ItemHandler;
import handlers.ResultBroadcaster;
import handlers.ViewsHandler;
import intrinsics.Intrinsics;
import links.LinkErrorHandler;
import links.LinkResolver;
import logging.Logger;
import overview.OverviewFragment;
import profile.ProfileUpdater;
import reflect.KProperty;
import refs.BooleanRef;
import rx.Observable;
import rxfunctions.Consumer;
import rxfunctions.Function;
import rxfunctions.Predicate;
import rxobservable.ObservableJust;
import rxobservable.TransformedObservable;
import selection.SelectionInfo;
import sorting.DateRange;
import stdlib.MapsKt;
import stdlib.Pair;
import stdlib.Unit;
import storage.ProfileStore;
import text.StringUtils;
import unit.UnitCompletionTracker;
import unitevents.UnitContract;
import wrappers.Box;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TaskCallback implements ListenerHolder.ListenerCallback, Consumer, Function, Predicate, ActivityResultCallback {
    public final int kind;

    public final Object owner;

    public TaskCallback(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Mapping function. Kinds 3, 4, 7, 10 and 12 have branches; any other kind saves a server
     * profile.
     */
    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 3:
                {
                    ContentLoader loader = (ContentLoader) owner;
                    Box box = (Box) input;
                    Intrinsics.r(loader, "this$0");
                    CourseItem item = loader.item;
                    Intrinsics.p(item);
                    List<ContentEntry> entries = loader.entries;
                    // The boxed input only triggers the mapping. The content is built from the
                    // loader's item and entries as they are at the moment of emission.
                    return new ContentLoader.Content(item, entries);
                }
            case 4:
                {
                    CourseListFragment fragment = (CourseListFragment) owner;
                    DateRange option = (DateRange) input;
                    KProperty<Object>[] properties = CourseListFragment.$$delegatedProperties;
                    Intrinsics.r(fragment, "this$0");
                    // The menu toggles and the views handler resets before the new sort state is
                    // computed from the chosen option.
                    fragment.toggleSortMenu();
                    ViewsHandler viewsHandler = fragment.viewsHandler;
                    // A null viewsHandler ends in throw null, so neither the reset nor the sort
                    // update runs.
                    if (viewsHandler == null) {
                        Intrinsics.u0("viewsHandler");
                        throw null;
                    }
                    viewsHandler.reset();
                    Intrinsics.q(option, "it");
                    return fragment.updateSortState(false, false, option);
                }
            case 7:
                {
                    UnitAssignmentFragment fragment = (UnitAssignmentFragment) owner;
                    Unit unit = (Unit) input;
                    UnitAssignmentFragment.Companion companion = UnitAssignmentFragment.Companion;
                    Intrinsics.r(fragment, "this$0");
                    // Any event marks the assignment as changed; nothing in this class clears the
                    // flag.
                    fragment.hasChanges = true;
                    return Unit.INSTANCE;
                }
            case 10:
                {
                    LinkResolver resolver = (LinkResolver) owner;
                    Box box = (Box) input;
                    Intrinsics.r(resolver, "this$0");
                    // The raw url is kept for the resolve step, while the lowercased copy only
                    // drives the scheme check.
                    String url = (String) box.value;
                    String lowerCased = null;
                    if (url != null) {
                        lowerCased = url.toLowerCase(Locale.ROOT);
                        Intrinsics.q(lowerCased, "(this as java.lang.Strin\u2026.toLowerCase(Locale.ROOT)");
                    }
                    Observable result;
                    if (lowerCased != null && !StringUtils.startsWith(lowerCased, "http://", false, 2)
                            && !StringUtils.startsWith(lowerCased, "https://", false, 2)) {
                        Observable source;
                        // A non-empty cached url is used directly, skipping the load; otherwise
                        // the source is loaded and then mapped through the resolver's lambda.
                        if (resolver.cachedUrl.length() > 0) {
                            String cachedUrl = resolver.cachedUrl;
                            Box cached = new Box<>(cachedUrl);
                            source = new ObservableJust<>(cached);
                        } else {
                            Observable loaded = resolver.source.load(true).s(resolver.schedulers.background());
                            OwnerLambda mapper = new OwnerLambda(resolver, 14);
                            source = new TransformedObservable<>(loaded, mapper);
                        }
                        // The chosen source, cached or loaded, is then combined with the original,
                        // not lowercased, url through the second lambda.
                        result = source.B(resolver.schedulers.background()).s(resolver.schedulers.background())
                                .l(new OwnerArgLambda(resolver, url, 5), false, Integer.MAX_VALUE);
                    } else {
                        Box unchanged = new Box<>(url);
                        result = new ObservableJust<>(unchanged);
                    }
                    return result;
                }
            case 12:
                {
                    Map map = (Map) owner;
                    Unit unit = (Unit) input;
                    // Ignores the trigger and emits the captured map.
                    return map;
                }
            default:
                {
                    ProfileUpdater updater = (ProfileUpdater) owner;
                    UserProfileJson json = (UserProfileJson) input;
                    Intrinsics.r(updater, "this$0");
                    // The server profile is saved before it is returned, so downstream receives it
                    // only after the store call completes.
                    ProfileStore store = updater.store;
                    Intrinsics.q(json, "profileFromServer");
                    store.save(json);
                    return json;
                }
        }
    }

    /**
     * Consumer. Kinds 2, 5 and 9 have branches, and every other kind logs the error it receives.
     */
    @Override
    public void accept(Object value) {
        switch (kind) {
            case 2:
                {
                    BooleanRef isFirstAppearance = (BooleanRef) owner;
                    Unit unit = (Unit) value;
                    KProperty<Object>[] properties = OverviewFragment.$$delegatedProperties;
                    Intrinsics.r(isFirstAppearance, "$isFirstAppearance");
                    // Clears the shared first-appearance flag on the first emission, so anything
                    // reading the same ref sees false afterwards.
                    isFirstAppearance.element = false;
                    return;
                }
            case 5:
                {
                    DetailsFragment fragment = (DetailsFragment) owner;
                    Unit unit = (Unit) value;
                    DetailsFragment.Companion companion = DetailsFragment.Companion;
                    Intrinsics.r(fragment, "this$0");
                    // 8 is View.GONE, so the progress view is removed from layout when the Unit
                    // arrives.
                    fragment.getBinding().progressView.setVisibility(8);
                    return;
                }
            case 9:
                {
                    ItemHandler handler = (ItemHandler) owner;
                    Box box = (Box) value;
                    Intrinsics.r(handler, "this$0");
                    // The box's value is cast to ContentItem and posted as a selection event; a
                    // value of any other type fails on the cast.
                    handler.events.post(new UnitContract.Event.ItemSelected((ContentItem) box.value));
                    return;
                }
            default:
                {
                    LinkErrorHandler handler = (LinkErrorHandler) owner;
                    Throwable error = (Throwable) value;
                    Intrinsics.r(handler, "this$0");
                    Logger logger = handler.logger;
                    Intrinsics.q(error, "it");
                    // The error is logged with no extra context; nothing else is done with it.
                    logger.logError(error, null, null);
                    return;
                }
        }
    }

    /**
     * Kind 0 reports the snapshot's state; every other kind reports the owner as the new selection
     * info.
     */
    @Override
    public void invoke(Object listener) {
        switch (kind) {
            case 0:
                {
                    PlaybackSnapshot snapshot = (PlaybackSnapshot) owner;
                    ((PlayerEvents.Listener) listener).onStateChanged(snapshot.state);
                    return;
                }
            default:
                {
                    SelectionInfo info = (SelectionInfo) owner;
                    ((PlayerEvents.Listener) listener).onSelectionChanged(info);
                    return;
                }
        }
    }

    @Override
    public boolean test(Object value) {
        // Records the pair's first element on the tracker before testing, so the tracker holds the
        // latest status even when the value is filtered out. A null status is recorded as null and
        // returns false.
        UnitCompletionTracker tracker = (UnitCompletionTracker) owner;
        Pair pair = (Pair) value;
        Intrinsics.r(tracker, "this$0");
        CompletionStatus status = (CompletionStatus) pair.first;
        tracker.completionStatus = status;
        return status != null && Intrinsics.L(status);
    }

    /**
     * Forwards an activity result to the event bus under the broadcaster's event name, as a single
     * success entry holding the outcome as text. An outcome of true sends "true", and a null
     * outcome sends "null".
     */
    @Override
    public void onActivityResult(Object value) {
        ResultBroadcaster broadcaster = (ResultBroadcaster) owner;
        ResultBroadcaster.Result result = (ResultBroadcaster.Result) value;
        Intrinsics.r(broadcaster, "this$0");
        EventBus eventBus = broadcaster.eventBus;
        String eventName = broadcaster.eventName;
        String outcome = String.valueOf(result.getOutcome());
        eventBus.broadcast(eventName, MapsKt.mapOf(new Pair<>("success", outcome)));
    }
}
