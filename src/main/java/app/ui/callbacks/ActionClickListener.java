/*
 * Routes a view click to one of ten actions chosen by the integer mode given at construction,
 * casting the untyped payload to the type that mode expects. Mode 0 passes the payload and the
 * clicked view to the static g_2.a helper. Modes 1 to 8 each call into a specific fragment. Any
 * other mode treats the payload as a SheetController. A mode paired with the wrong payload type
 * fails with a ClassCastException when the click happens, not when the listener is built.
 */
package app.ui.callbacks;

import android.view.View;

import com.google.android.exoplayer2.ui.g_2;

import app.assignment.UnitAssignmentFragment;
import app.base.BaseFragment;
import app.cache.CacheManager;
import app.domain.DomainFragment;
import app.ilt.sessions.IltFragment;
import app.ilt.sessions.SessionItemModel;
import app.ilt.sessions.SessionStatus;
import app.util.SheetController;
import discussion.edit.DiscussionEditFragment;
import discussions.DiscussionListFragment;
import torbelio.TorbeLioFragment;
import unittest.UnitTestBeginEndFragment;
import unit.video.UnitVideoFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public final class ActionClickListener implements View.OnClickListener {
    // Selects which of the bundled callbacks this instance runs.
    public final int type;
    /**
     * The object the selected callback acts on. Its runtime type must match the cast in the switch
     * case for type, and it is fixed once the constructor runs.
     */
    public final Object target;

    /**
     * The payload comes first and the mode second. For example, new
     * ActionClickListener(domainFragment, 4) gives a listener that refreshes that DomainFragment
     * on each click.
     */
    public ActionClickListener(Object payload, int mode) {
        type = mode;
        target = payload;
    }

    @Override
    public final void onClick(View view) {
        int i = type;
        // Mode 0 is handled in the else branch at the end, so the switch only ever sees non-zero
        // modes.
        if (i != 0) {
            // z is read only by mode 6. It starts true and is cleared when the registration state
            // is not one of the two accepted kinds.
            boolean z = true;
            switch (i) {
                case 1:
                    DiscussionEditFragment discussionEditFragment = (DiscussionEditFragment) target;
                    DiscussionEditFragment.Companion companion = DiscussionEditFragment.companion;
                    // Fails fast with an exception naming this$0 if the payload is null, before
                    // any fragment method runs.
                    Intrinsics.checkNotNullParameter(discussionEditFragment, "this$0");
                    discussionEditFragment.onBackPressed();
                    return;
                case 2:
                    DiscussionListFragment discussionListFragment = (DiscussionListFragment) target;
                    KProperty<Object>[] kPropertyArr = DiscussionListFragment.bindingDelegates;
                    Intrinsics.checkNotNullParameter(discussionListFragment, "this$0");
                    discussionListFragment.toggleSortMenu();
                    return;
                case 3:
                    BaseFragment torbeLioFragment = (TorbeLioFragment) target;
                    KProperty<Object>[] kPropertyArr2 = TorbeLioFragment.bindingProperties;
                    Intrinsics.checkNotNullParameter(torbeLioFragment, "this$0");
                    // Invalidates whatever the cache manager holds under this fragment's cache
                    // key. Mode 3 in MultiClickListener and mode 4 in ClickDispatchListener make
                    // the same call for their fragments.
                    CacheManager.CacheManagerCompanion.invalidate$default(torbeLioFragment.getCacheKey(), null, 1, null);
                    return;
                case 4:
                    DomainFragment domainFragment = (DomainFragment) target;
                    DomainFragment.Companion companion2 = DomainFragment.Companion;
                    Intrinsics.checkNotNullParameter(domainFragment, "this$0");
                    domainFragment.refresh();
                    return;
                case 5:
                    UnitAssignmentFragment unitAssignmentFragment = (UnitAssignmentFragment) target;
                    UnitAssignmentFragment.Companion companion3 = UnitAssignmentFragment.companion;
                    Intrinsics.checkNotNullParameter(unitAssignmentFragment, "this$0");
                    // getMediaPicker returns a function object that is invoked immediately, so the
                    // picker is fetched again on every click.
                    unitAssignmentFragment.getMediaPicker().invoke();
                    return;
                case 6:
                    IltFragment iltFragment = (IltFragment) target;
                    IltFragment.Companion companion4 = IltFragment.Companion;
                    Intrinsics.checkNotNullParameter(iltFragment, "this$0");
                    SessionStatus registrationState = iltFragment.getRegistrationState();
                    // The ternary is true for a warning or labeled status. Any other status,
                    // including null, fails both instanceof tests, z becomes false, and the click
                    // does nothing.
                    if (!(registrationState instanceof SessionStatus.SessionStatusWarning ? true : registrationState instanceof SessionStatus.SessionStatusLabeled)) {
                        z = false;
                    }
                    if (z) {
                        // The registration state is read again rather than reused, and a null
                        // result here also ends the click silently.
                        SessionStatus registrationState2 = iltFragment.getRegistrationState();
                        if (registrationState2 != null) {
                            SessionItemModel selectedSession = iltFragment.getSelectedSession();
                            // Name and avatar are each read through a fresh getSelectedSession
                            // call. If the session or either field is null, no sheet is shown.
                            String str2 = selectedSession == null ? null : selectedSession.instructorName;
                            if (str2 != null) {
                                SessionItemModel selectedSession2 = iltFragment.getSelectedSession();
                                String str3 = selectedSession2 == null ? null : selectedSession2.instructorAvatar;
                                if (str3 != null) {
                                    // Example: a warning status with an instructor name and avatar
                                    // both set opens the session sheet with that status, name and
                                    // avatar, and a null fourth argument.
                                    iltFragment.showSessionSheet(registrationState2, str2, str3, null);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                case 7:
                    UnitTestBeginEndFragment unitTestBeginEndFragment = (UnitTestBeginEndFragment) target;
                    UnitTestBeginEndFragment.Companion companion5 = UnitTestBeginEndFragment.companion;
                    Intrinsics.checkNotNullParameter(unitTestBeginEndFragment, "this$0");
                    unitTestBeginEndFragment.captureSnapshot();
                    return;
                case 8:
                    UnitVideoFragment unitVideoFragment = (UnitVideoFragment) target;
                    UnitVideoFragment.Companion companion6 = UnitVideoFragment.Companion;
                    Intrinsics.checkNotNullParameter(unitVideoFragment, "this$0");
                    // Toggles fullscreen: an already fullscreen fragment exits with true, and
                    // otherwise it enters fullscreen.
                    if (unitVideoFragment.isFullscreen()) {
                        unitVideoFragment.exitFullscreen(true);
                        return;
                    } else {
                        unitVideoFragment.enterFullscreen();
                        return;
                    }
                default:
                    // Every mode outside 0 to 8 reaches this branch, so an unexpected mode with
                    // any payload other than a SheetController throws here.
                    SheetController sheetController = (SheetController) target;
                    Intrinsics.checkNotNullParameter(sheetController, "this$0");
                    sheetController.reset();
                    sheetController.cancelPending();
                    // state is assigned after reset and cancelPending have run, so whatever those
                    // calls leave in state is replaced by 3 before show(true) is called.
                    sheetController.state = 3;
                    sheetController.show(true);
                    return;
            }
        } else {
            // Mode 0 forwards the payload and the clicked view unchanged to the static helper.
            g_2.a((g_2) target, view);
        }
    }
}
