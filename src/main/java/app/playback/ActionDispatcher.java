/*
 * Packs several unrelated callbacks into one class. The constructor stores a target object and an
 * integer `type`. Each interface method casts `target`, and often its argument, to the classes the
 * chosen branch expects. `filterEvent`, `bindRefresh` and `apply` switch on `type`; the other
 * methods ignore it and always treat `target` as one fixed class. A mismatched `type` and `target`
 * pair fails only when the callback runs, with a ClassCastException.
 */
package app.playback;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixnolor.android.core.application.util.view.PlayerRecorderView;
import com.ixnolor.android.core.platform.data.entities.generated.server.SimpleSuccessResponseJson;
import com.ixnolor.android.core.platform.util.EventBus;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.assignment.UnitAssignmentFragment;
import checks.Intrinsics;
import collections.ListUtils;
import completion.CompletionEvent;
import core.CollectionBuilders;
import core.ExhaustiveError;
import core.Pair;
import core.Unit;
import discussions.DiscussionResult;
import app.alvonix.AlvoNixFragment;
import functions.CheckedMapper;
import functions.Filter;
import functions.ValueConsumer;
import helpers.ErrorReporter;
import helpers.HtmlEscaper;
import itemstate.ItemState;
import app.login.LoginFragment;
import observables.CreatedObservable;
import observables.JustObservable;
import optional.Box;
import picker.FilePicker;
import positionmodel.PositionItem;
import positionmodel.PositionState;
import positions.PositionPresenter;
import reactive.Consumer;
import reactive.Emitter;
import reactive.Observable;
import reactive.Sink;
import reactive.Subscription;
import reflection.KProperty;
import refresh.RefreshListener;
import refs.BooleanRef;
import regex.RegexOption;
import app.callbacks.ReviewState;
import subscriptions.SubscriptionController;
import app.test.ui.TestViewModel;
import tracker.ItemTracker;
import tracking.TrackedItem;
import app.callbacks.UnitsFragment;
import units.UnitsScreen;
import util.ListenerHolder;

/**
 * One instance serves one callback role; which of the seven interfaces is actually used depends on
 * where the instance is passed.
 */
public final class ActionDispatcher implements ListenerHolder.ListenerCallback, Filter, CheckedMapper,
        ActivityResultCallback, Consumer, ValueConsumer, Emitter {
    /**
     * Selects the branch: filterEvent handles 1, 3 and a default; bindRefresh handles 8 and a
     * default; apply handles 2, 4, 6, 12, 13 and a default. Any unlisted value falls to that
     * method's default branch.
     */
    public final int type;
    /**
     * Holds whatever the branch operates on. It is not checked in the constructor; it is cast on
     * every call.
     */
    public final Object target;

    public ActionDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void invoke(Object obj) {
        PlaybackStatus playbackStatus = (PlaybackStatus) this.target;
        ((Player.EventSink) obj).onStateChanged(playbackStatus.state);
    }

    @Override
    public boolean filterEvent(Object obj) {
        switch (this.type) {
            case 1:
                BooleanRef booleanRef = (BooleanRef) this.target;
                KProperty<Object>[] kPropertyArr = AlvoNixFragment.delegates;
                Intrinsics.checkNotNullParameter(booleanRef, "$isFirstAppearance");
                return booleanRef.element;
            case 3:
                LoginFragment loginFragment = (LoginFragment) this.target;
                Intrinsics.checkNotNullParameter(loginFragment, "this$0");
                return !loginFragment.loginButtonEnabled;
            default:
                TestViewModel testViewModel = (TestViewModel) this.target;
                CompletionEvent.CompletionInfo completionInfo = (CompletionEvent.CompletionInfo) obj;
                Intrinsics.checkNotNullParameter(testViewModel, "this$0");
                if (completionInfo instanceof CompletionEvent.CompletionInfo.Failed) {
                    // The error is emitted before returning false, so observers still learn of the
                    // failure even though the item is filtered out.
                    testViewModel.events.emit(new TestViewModel.TestError.ErrorWithCause(((CompletionEvent.CompletionInfo.Failed) completionInfo).details));
                    return false;
                }
                if (completionInfo instanceof CompletionEvent.CompletionInfo.Completed) {
                    return true;
                }
                throw new ExhaustiveError();
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        FilePicker filePicker = (FilePicker) this.target;
        Uri uri = (Uri) obj;
        Intrinsics.checkNotNullParameter(filePicker, "this$0");
        // a cancelled pick delivers no uri
        if (uri != null) {
            EventBus eventBus = filePicker.eventBus;
            String eventName = filePicker.eventName;
            String uriString = uri.toString();
            // The payload is a one-entry map whose key is "uri" and whose value is the Uri's
            // string form.
            eventBus.broadcast(eventName, CollectionBuilders.mapOf(new Pair<>("uri", uriString)));
        }
    }

    @Override
    public void attach(Subscription request) {
        SubscriptionController subscriptionController = (SubscriptionController) this.target;
        Intrinsics.checkNotNullParameter(subscriptionController, "this$0");
        // The subscription is stored before onSubscribed runs, so that hook can already use it;
        // swapping the two lines would leave it seeing the previous value.
        subscriptionController.subscription = request;
        subscriptionController.onSubscribed();
    }

    @Override
    public void bindRefresh(Sink progress) {
        switch (this.type) {
            case 8:
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.target;
                Intrinsics.checkNotNullParameter(swipeRefreshLayout, "$this_rxRefresh");
                swipeRefreshLayout.setOnRefreshListener(new RefreshListener(progress));
                return;
            default:
                String str = (String) this.target;
                Intrinsics.checkNotNullParameter(str, "$html");
                RegexOption regexOption = RegexOption.IGNORE_CASE;
                RegexOption regexOption2 = RegexOption.DOT_MATCHES_ALL;
                // embedded source: an iframe first, an audio tag as fallback
                String find = HtmlEscaper.find(str, "<iframe.*?src\\s*=\\s*[\"'](.*?)[\"'].*?<\\/iframe>", 1, Intrinsics.setOf((Object[]) new RegexOption[]{regexOption, regexOption2}), 0, 0, 24);
                // The audio pattern is tried only when no iframe matched. If neither matches,
                // `find` stays null.
                if (find == null) {
                    find = HtmlEscaper.find(str, "<audio.*?src\\s*=\\s*[\"'](.*?)[\"'].*?<\\/audio>", 1, Intrinsics.setOf((Object[]) new RegexOption[]{regexOption, regexOption2}), 0, 0, 24);
                }
                // `progress` must be this emitter type here, unlike the type 8 branch, which
                // accepts any Sink.
                CreatedObservable.ObserverEmitter emitter = (CreatedObservable.ObserverEmitter) progress;
                // Even a missing source is emitted, as a Box holding null, so subscribers always
                // get one value before completion.
                emitter.onNext(new Box<>(find));
                emitter.onComplete();
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.type) {
            case 2:
                // Chooses a unit position. For Selected or Pending it is the click event's unitId,
                // if there is one. For Idle or Empty it is the first unstarred item's index. Any
                // other state throws ExhaustiveError. The result is always a Box, possibly holding
                // null.
                UnitsFragment unitsFragment = (UnitsFragment) this.target;
                Unit unit = (Unit) obj;
                KProperty<Object>[] kPropertyArr = UnitsFragment.properties;
                Intrinsics.checkNotNullParameter(unitsFragment, "this$0");
                ReviewState reviewState = unitsFragment.selectionState;
                Integer num = null;
                if (reviewState instanceof ReviewState.Selected) {
                    UnitsScreen.UnitClickEvent unitClickEvent = ((ReviewState.Selected) reviewState).clickEvent;
                    if (unitClickEvent != null) {
                        num = unitClickEvent.unitId;
                    }
                } else if (reviewState instanceof ReviewState.Pending) {
                    UnitsScreen.UnitClickEvent unitClickEvent2 = ((ReviewState.Pending) reviewState).clickEvent;
                    if (unitClickEvent2 != null) {
                        num = unitClickEvent2.unitId;
                    }
                } else if (Intrinsics.areEqual(reviewState, ReviewState.Idle.INSTANCE) || (reviewState instanceof ReviewState.Empty)) {
                    List<ItemState> data = unitsFragment.items;
                    if (data != null) {
                        // index of the first item that is not starred, -1 if none
                        Iterator<ItemState> it = data.iterator();
                        // Example: starred flags [true, true, false] stop the loop with i = 2.
                        // Flags [true, true] exhaust the iterator and set i = -1.
                        int i = 0;
                        while (true) {
                            if (!it.hasNext()) {
                                i = -1;
                                break;
                            }
                            if (!it.next().starred) {
                                break;
                            }
                            i++;
                        }
                        // With -1 or a null `items` list, `num` stays null and an empty Box is
                        // returned.
                        if (i > -1) {
                            num = Integer.valueOf(i);
                        }
                    }
                } else {
                    throw new ExhaustiveError();
                }
                return new Box<>(num);
            case 4:
                // Maps an adapter position to the presenter's current item. Whatever
                // ListUtils.getOrNull gives for that index is wrapped in a Box.
                PositionPresenter positionPresenter = (PositionPresenter) this.target;
                Integer num2 = (Integer) obj;
                KProperty<Object>[] kPropertyArr2 = PositionPresenter.properties;
                Intrinsics.checkNotNullParameter(positionPresenter, "this$0");
                PositionState positionState = positionPresenter.positionState;
                // The position argument must be non-null before it is unboxed.
                Intrinsics.checkNotNullExpressionValue(num2, "position");
                int position = num2.intValue();
                PositionItem positionItem = (PositionItem) ListUtils.getOrNull(positionState.items, position);
                return new Box<>(positionItem);
            case 6:
                UnitAssignmentFragment unitAssignmentFragment = (UnitAssignmentFragment) this.target;
                Unit unit2 = (Unit) obj;
                UnitAssignmentFragment.Companion companion = UnitAssignmentFragment.Companion;
                Intrinsics.checkNotNullParameter(unitAssignmentFragment, "this$0");
                // Recording is stopped before the recorder view is reset to NOT_SET and its
                // recording deleted, so the deletion does not race an active recording.
                unitAssignmentFragment.stopRecording();
                unitAssignmentFragment.getBinding().recorderView.setMode(PlayerRecorderView.Mode.NOT_SET);
                unitAssignmentFragment.getBinding().recorderView.deleteRecording();
                return Unit.INSTANCE;
            // Turns a completion signal into the captured results map, ignoring the Unit input.
            case 12:
                Map map = (Map) this.target;
                Unit unit3 = (Unit) obj;
                Intrinsics.checkNotNullParameter(map, "$results");
                return map;
            // If the result list has a first element, returns a JustObservable emitting it in a
            // Box. Otherwise, including for an empty list, it falls back to the captured
            // `$obsServer` observable.
            case 13:
                Observable observable = (Observable) this.target;
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(observable, "$obsServer");
                Intrinsics.checkNotNullExpressionValue(list, "discussionResults");
                DiscussionResult discussionResult = (DiscussionResult) ListUtils.firstOrNull(list);
                if (discussionResult != null) {
                    observable = new JustObservable<>(new Box<>(discussionResult));
                }
                return observable;
            // Returns the captured response's `success` value regardless of input, so it can be
            // mapped onto a completion signal.
            default:
                SimpleSuccessResponseJson simpleSuccessResponseJson = (SimpleSuccessResponseJson) this.target;
                Unit unit4 = (Unit) obj;
                return simpleSuccessResponseJson.success;
        }
    }

    @Override
    public void accept(Object obj) {
        ItemTracker itemTracker = (ItemTracker) this.target;
        TrackedItem trackedItem = (TrackedItem) obj;
        Intrinsics.checkNotNullParameter(itemTracker, "this$0");
        ErrorReporter errorReporter = itemTracker.errorReporter;
        String sourceName = itemTracker.sourceProvider.getSourceName();
        int id = trackedItem.getId();
        String contextName = itemTracker.contextProvider.getContextName();
        // A null context name is replaced by "-". The item is passed as a one-element list.
        errorReporter.report(sourceName, id, contextName == null ? "-" : contextName, CollectionBuilders.listOf(trackedItem));
    }
}
