/*
 * Bundles many unrelated callbacks into one class: each instance pairs a receiver with an integer
 * kind, and whichever interface method is invoked switches on that kind to cast the receiver and
 * run one body. apply builds a discussion submission, handles a sort choice, animates login,
 * builds folder query options, queues a cache request, opens a media picker, delegates to a
 * function or fetches a cookie header. consume stores or acts on values, notifyListener forwards
 * to event sinks, and test reports failures to start a test. The kind must match both the
 * receiver's type and the method called, because no case checks it.
 */
package app.playback;

import android.net.Uri;

import com.ixnolor.android.core.application.util.view.morphable.MorphableButton;

import animation.ButtonAnimator;
import app.assignment.UnitAssignmentFragment;
import audience.AudienceType;
import bundles.Bundleable;
import cache.CacheManager;
import cache.CacheRequest;
import content.Content;
import app.sync.CookieHeaderProvider;
import dialogs.DialogHelper;
import discussion.DiscussionSingleFragment;
import discussion.Selection;
import discussion.SortMenu;
import discussion.edit.DiscussionEditFragment;
import discussions.DiscussionListViewModel;
import display.DisplayMode;
import display.UriSource;
import drafts.Draft;
import course.model.Tagged;
import folders.Folder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import listeners.ListenerHolder;
import app.login.LoginFragment;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;
import query.Query;
import reactive.CheckedMapper;
import reactive.Filter;
import reactive.Mapper;
import refs.Holder;
import app.courses.units.CourseSearchRepository;
import submission.Submission;
import submission.TargetRef;
import app.profile.SyncTask;
import target.TargetInfo;
import app.test.ui.TestViewModel;
import app.callbacks.UnitsFragment;
import app.html.RefreshController;
import wrappers.Box;

import java.util.ArrayList;
import java.util.List;

public final class CallbackAdapter implements Transforms.Transformer, ListenerHolder.ListenerCallback, Bundleable.Listener, Mapper, CheckedMapper, Filter {
    // Selects which callback body this instance runs.
    public final int kind;
    /**
     * Each case casts this to the type it expects, so an instance whose kind and receiver disagree
     * fails with ClassCastException when invoked.
     */
    public final Object receiver;

    public CallbackAdapter(Object obj, int kind) {
        this.kind = kind;
        this.receiver = obj;
    }

    @Override
    public final Object apply(Object obj) {
        String url;
        // Result types differ by case, so callers must know which kind they built: a Box for 5 and
        // the default, Unit for 10 and 12, and whatever the delegated call returns for the rest.
        switch (this.kind) {
            case 5:
                DiscussionEditFragment discussionEditFragment = (DiscussionEditFragment) this.receiver;
                Selection selection = discussionEditFragment.getPresenter().state.selection;
                AudienceType audience = selection.audience;
                TargetInfo target = selection.target;
                boolean isNewTopic = discussionEditFragment.isNewTopic();
                // Only course and group targets map to a reference: a course puts its id first
                // with code 2, a group puts it second with code 1, and any other type, or no
                // target, leaves it null.
                TargetRef targetRef;
                if (target != null) {
                    switch (target.type) {
                        case course:
                            targetRef = new TargetRef(target.id, null, 2);
                            break;
                        case group:
                            targetRef = new TargetRef(null, target.id, 1);
                            break;
                        default:
                            targetRef = null;
                            break;
                    }
                } else {
                    targetRef = null;
                }
                Draft draft = new Draft(discussionEditFragment.getBinding().subjectInput.getEditableText().toString(), discussionEditFragment.getBinding().attachmentsView.getAttachments());
                String bodyText = discussionEditFragment.getBinding().bodyInput.getEditableText().toString();
                // Validation applies only to new topics; each failure shows a prompt or dialog and
                // returns an empty Box, so no submission is produced.
                if (isNewTopic) {
                    if (audience == null) {
                        discussionEditFragment.showAudienceSelection(null);
                        return new Box(null);
                    }
                    // Body text that is blank after trimming counts as empty, so "   " is
                    // rejected.
                    if (StringsKt.trim(bodyText).length() == 0) {
                        DialogHelper dialogs = discussionEditFragment.getDialogs();
                        String string = discussionEditFragment.getString(com.ixnolor.android.application.R.string.message_error_subject_required_title);
                        String string2 = discussionEditFragment.getString(com.ixnolor.android.application.R.string.message_title_error_message);
                        DialogHelper.DefaultImpls.show$default(dialogs, string2, string, false, null, null, null, null, 124, null);
                        if (discussionEditFragment.isResumed()) {
                            discussionEditFragment.getBinding().bodyInput.requestFocus();
                        }
                        return new Box(null);
                    }
                    // The generic audience still needs a concrete target; without one the audience
                    // picker opens again.
                    if (audience == AudienceType.audience && target == null) {
                        discussionEditFragment.showAudienceSelection(null);
                        return new Box(null);
                    }
                }
                // A null audience reaches this point only for an existing topic, where it falls
                // back to the generic audience.
                AudienceType audienceType = audience == null ? AudienceType.audience : audience;
                return new Box(new Submission(audienceType, targetRef, bodyText, draft));
            case 7:
                DiscussionSingleFragment discussionSingleFragment = (DiscussionSingleFragment) this.receiver;
                SortMenu.SortOption sortOption = (SortMenu.SortOption) obj;
                // The menu is toggled and any refresh in progress is stopped before the sort
                // update, whose result is returned with both flags false.
                discussionSingleFragment.toggleSortMenu();
                RefreshController refreshController = discussionSingleFragment.viewsHandler;
                refreshController.stopRefreshing();
                return discussionSingleFragment.updateSortState(false, false, sortOption);
            case 8:
                LoginFragment loginFragment = (LoginFragment) this.receiver;
                // Marks the domain as submitted before the login button animates to the current
                // login state.
                loginFragment.domainSubmitted = true;
                MorphableButton morphableButton = loginFragment.getBinding().buttonLogin;
                return ButtonAnimator.animate(morphableButton, loginFragment.loginState);
            case 9:
                final Holder previousFolder = (Holder) this.receiver;
                // Ignores the input and reads the holder's folder on each call, so the options
                // follow later changes to the holder.
                return new Query.Options(true, false, (Folder) previousFolder.value, null, 8);
            case 10:
                SyncTask syncTask = (SyncTask) this.receiver;
                Box box = (Box) obj;
                Content content = (Content) box.value;
                Unit unit = Unit.INSTANCE;
                // Content without a URL, or a URL that makes Uri.parse throw, is skipped silently;
                // every path returns Unit.
                if (content != null && (url = content.getUrl()) != null) {
                    Uri uri = null;
                    try {
                        uri = Uri.parse(url);
                    } catch (Throwable ignored) {
                    }
                    if (uri != null) {
                        // Queues the parsed URI for caching in self-contained web view mode.
                        CacheManager.DefaultImpls.enqueue$default(syncTask.cacheManager, new CacheRequest(DisplayMode.SELF_CONTAINED_WEBVIEW, new UriSource(uri)), null, 2, null);
                        return unit;
                    }
                    return unit;
                }
                return unit;
            case 12:
                UnitAssignmentFragment unitAssignmentFragment = (UnitAssignmentFragment) this.receiver;
                // Opens the picker for any MIME type, passing whether the unit is still pending.
                unitAssignmentFragment.getMediaPicker().pick(unitAssignmentFragment.getUnitState().isPending, "*/*");
                return Unit.INSTANCE;
            case 13:
                // Plain delegation: the input goes to the wrapped function unchanged.
                return ((Function1) this.receiver).invoke(obj);
            default:
                // Fetches cookies for a content item; an item without a URL yields an empty Box
                // with no network call.
                CookieHeaderProvider cookieHeaderProvider = (CookieHeaderProvider) this.receiver;
                Content item = (Content) obj;
                String requestUrl = item.getUrl();
                if (requestUrl == null) {
                    return new Box(null);
                }
                Request.Builder builder = new Request.Builder();
                // The tag is keyed by Object.class, so it is what Request.tag() with no argument
                // returns.
                builder.tag(Object.class, "SKIP_REQUEST_AUTH");
                builder.url(requestUrl);
                Request request = builder.build();
                Response response = null;
                // The response body is closed whether reading the cookie header succeeds or throws.
                try {
                    // Runs synchronously on the calling thread; IO failures propagate to the
                    // caller after the body is closed.
                    response = ((RealCall) ((OkHttpClient) cookieHeaderProvider.clientLazy.getValue()).newCall(request)).execute();
                    // The header is cached on the provider as well as returned.
                    String cookieHeader = cookieHeaderProvider.cookieHeader = cookieHeaderProvider.buildCookieHeader(response);
                    return new Box(cookieHeader);
                } finally {
                    if (response != null) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            body.close();
                        }
                    }
                }
        }
    }

    @Override
    public final void consume(Object obj) {
        // Case 4 selects the given index and scrolls the list there, case 6 replaces the stored
        // discussions, and every other kind ignores the input and resets the searchable courses to
        // a new empty list.
        switch (this.kind) {
            case 4:
                UnitsFragment unitsFragment = (UnitsFragment) this.receiver;
                Integer index = (Integer) obj;
                unitsFragment.updateSelection(true, index);
                unitsFragment.getBinding().recycler.scrollToPosition(index.intValue());
                return;
            case 6:
                DiscussionListViewModel discussionListViewModel = (DiscussionListViewModel) this.receiver;
                List discussions = (List) obj;
                discussionListViewModel.discussions = discussions;
                return;
            default:
                CourseSearchRepository courseSearchRepository = (CourseSearchRepository) this.receiver;
                courseSearchRepository.searchableCourses = new ArrayList();
                return;
        }
    }

    @Override
    public final void notifyListener(Object obj) {
        Object source = this.receiver;
        // Kind 1 hands the sink the host config's timeout; every other kind treats the receiver as
        // the event itself.
        switch (this.kind) {
            case 1:
                ((EventSource.EventSink) obj).onHostConfig(((HostConfig) source).settings.timeoutMs);
                return;
            default:
                ((EventSource.EventSink) obj).onEvent((Event) source);
                return;
        }
    }

    @Override // reactive.Filter
    public final boolean test(Object obj) {
        // Passes the flag through unchanged, so a false value is filtered out after being
        // reported: if test evidence has an id, the report names it and a snapshot error is
        // emitted; otherwise a general initiation error is emitted.
        Integer id;
        TestViewModel viewModel = (TestViewModel) this.receiver;
        Boolean it = (Boolean) obj;
        boolean booleanValue = it.booleanValue();
        if (!booleanValue) {
            Tagged tagged = viewModel.state.testEvidence;
            if (tagged == null) {
                id = null;
            } else {
                id = tagged.getId();
            }
            if (id != null) {
                viewModel.reporter.report(Intrinsics.stringPlus("Error initating test with test_evidence_id: ", id), viewModel);
                viewModel.errors.emit(TestViewModel.TestError.SnapshotError.INSTANCE);
            } else {
                viewModel.reporter.report("General error initating test.", viewModel);
                viewModel.errors.emit(TestViewModel.TestError.InitiationError.INSTANCE);
            }
        }
        return booleanValue;
    }
}
