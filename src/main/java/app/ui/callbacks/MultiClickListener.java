/*
 * Dispatches a click to one of thirteen actions chosen by the integer mode, casting the shared
 * payload to the type that mode expects. Most modes call one method on a fragment or view: back
 * navigation, sort toggling, cache invalidation, audience selection, permission checking,
 * fullscreen controller hiding or dismissal. Other modes run a stored function, emit a unit-closed
 * event through a controller, open an upload URL in a viewer, or invoke an error view's button
 * action when one is set.
 */
package app.ui.callbacks;

import android.content.Context;
import android.view.View;

import com.google.android.exoplayer2.ui.g_2;
import com.ixnolor.android.core.application.ui.questions.ExpandableHtmlView;

import app.base.BaseFragment;
import app.cache.CacheManager;
import app.coursedetails.CourseDetailsFragment;
import app.domain.DomainFragment;
import app.domain.UploadState;
import app.ui.ErrorStateView;
import app.ui.UrlOpener;
import app.unit.UnitController;
import app.unit.UnitFragment;
import brirorix.BriroRixView;
import course.model.ContentType;
import discussion.edit.DiscussionEditFragment;
import discussions.DiscussionListFragment;
import torbelio.TorbeLioFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import unittest.UnitTestBeginEndFragment;
import unit.video.UnitVideoFragment;

import java.util.List;

public final class MultiClickListener implements View.OnClickListener {
    // Selects which of the bundled callbacks this instance runs.
    public final int type;
    /**
     * The payload; each case casts it to its own expected type, so it must match the mode passed
     * alongside it.
     */
    public final Object target;

    public MultiClickListener(Object payload, int mode) {
        type = mode;
        target = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                // Mode 0 forwards the payload and view to the static g_2.a helper, as mode 0 of
                // ActionClickListener does.
                g_2.a((g_2) target, view);
                return;
            case 1:
                CourseDetailsFragment courseDetailsFragment = (CourseDetailsFragment) target;
                CourseDetailsFragment.Companion companion = CourseDetailsFragment.Companion;
                Intrinsics.checkNotNullParameter(courseDetailsFragment, "this$0");
                courseDetailsFragment.onBackPressed();
                return;
            case 2:
                DiscussionEditFragment discussionEditFragment = (DiscussionEditFragment) target;
                DiscussionEditFragment.Companion companion2 = DiscussionEditFragment.companion;
                Intrinsics.checkNotNullParameter(discussionEditFragment, "this$0");
                // showAudienceSelection is called with an explicit null argument.
                discussionEditFragment.showAudienceSelection(null);
                return;
            case 3:
                DiscussionListFragment discussionListFragment = (DiscussionListFragment) target;
                KProperty<Object>[] kPropertyArr = DiscussionListFragment.bindingDelegates;
                Intrinsics.checkNotNullParameter(discussionListFragment, "this$0");
                discussionListFragment.toggleSortMenu();
                return;
            case 4:
                Function0<Unit> function0 = (Function0) target;
                // The payload is a Kotlin function. The check message names the captured
                // $onEditClicked.
                Intrinsics.checkNotNullParameter(function0, "$onEditClicked");
                function0.invoke();
                return;
            case 5:
                BaseFragment torbeLioFragment = (TorbeLioFragment) target;
                KProperty<Object>[] kPropertyArr2 = TorbeLioFragment.bindingProperties;
                Intrinsics.checkNotNullParameter(torbeLioFragment, "this$0");
                CacheManager.CacheManagerCompanion.invalidate$default(torbeLioFragment.getCacheKey(), null, 1, null);
                return;
            case 6:
                // Forwards the payload and view to ExpandableHtmlView's static click handler.
                ExpandableHtmlView.handleClick((ExpandableHtmlView) target, view);
                return;
            case 7:
                DomainFragment domainFragment = (DomainFragment) target;
                DomainFragment.Companion companion3 = DomainFragment.Companion;
                Intrinsics.checkNotNullParameter(domainFragment, "this$0");
                UploadState.Success success = domainFragment.getUiState().uploadState.success;
                // Only a success carrying a non-null URL opens anything. This matches the default
                // mode of ClickDispatchListener, but reads the state through getUiState.
                if (!(success == null || success.url == null)) {
                    String str = success.url;
                    Context context = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "view.context");
                    new UrlOpener.ViewIntentUrlOpener(context).open(str);
                    return;
                }
                return;
            case 8:
                UnitController unitController = (UnitController) target;
                List<ContentType> list = UnitController.contentTypes;
                Intrinsics.checkNotNullParameter(unitController, "this$0");
                // Emits the singleton UnitClosed event on the controller's events stream. This
                // listener does no closing work itself.
                unitController.events.emit(UnitFragment.UnitEvent.UnitClosed.INSTANCE);
                return;
            case 9:
                UnitTestBeginEndFragment unitTestBeginEndFragment = (UnitTestBeginEndFragment) target;
                UnitTestBeginEndFragment.Companion companion4 = UnitTestBeginEndFragment.companion;
                Intrinsics.checkNotNullParameter(unitTestBeginEndFragment, "this$0");
                // getPermissionChecker returns a function that is invoked at once.
                unitTestBeginEndFragment.getPermissionChecker().invoke();
                return;
            case 10:
                UnitVideoFragment unitVideoFragment = (UnitVideoFragment) target;
                UnitVideoFragment.Companion companion5 = UnitVideoFragment.Companion;
                Intrinsics.checkNotNullParameter(unitVideoFragment, "this$0");
                // The fullscreen controller is hidden first, then the speed controller's
                // visibility is updated.
                unitVideoFragment.hideControllerInFullscreen();
                UnitVideoFragment.updateSpeedControllerVisibility$default(unitVideoFragment, false, false, 3);
                return;
            case 11:
                BriroRixView briroRixView = (BriroRixView) target;
                // The payload is the BriroRixView captured as $this_show, and the click only
                // dismisses it.
                Intrinsics.checkNotNullParameter(briroRixView, "$this_show");
                briroRixView.dismiss();
                return;
            default:
                ErrorStateView errorStateView = (ErrorStateView) target;
                ErrorStateView.Factory factory = ErrorStateView.factory;
                Intrinsics.checkNotNullParameter(errorStateView, "this$0");
                Function0<Unit> buttonAction = errorStateView.getButtonAction();
                // When no button action is set, the click does nothing.
                if (buttonAction != null) {
                    buttonAction.invoke();
                    return;
                }
                return;
        }
    }
}
