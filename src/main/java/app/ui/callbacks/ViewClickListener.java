/*
 * Dispatches a click to one of nine actions chosen by the integer mode, casting the shared payload
 * to the type that mode needs. Mode 0 maps a holder's position to one of two f calls on the owning
 * g_2, or to dismissing v0. Mode 1 emits on an optional click subject. Mode 4 saves progress,
 * disables the controller and pages the unit back by one. The remaining modes navigate back, run a
 * stored callback, show a feedback sheet, dismiss a sheet or trigger a search.
 */
package app.ui.callbacks;

import android.view.View;

import com.google.android.exoplayer2.ui.g_2;
import com.ixnolor.android.core.application.legacy.util.view.AttachmentView;
import com.ixnolor.android.core.application.util.impl.DefaultSheetView;
import com.ixnolor.android.core.application.util.view.SearchBar;

import app.assignment.sheet.AssignmentBottomSheet;
import app.discussion.comment.DiscussionCommentFragment;
import messages.MessageSingleFragment;
import app.unit.UnitController;
import app.unit.UnitFragment;
import app.util.rx.PublishSubject;
import unittest.UnitTestBeginEndFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ViewClickListener implements View.OnClickListener {
    // Selects which of the bundled callbacks this instance runs.
    public final int type;
    /**
     * The payload; each case casts it to its own expected type, so it must match the mode passed
     * alongside it.
     */
    public final Object target;

    public ViewClickListener(Object payload, int mode) {
        type = mode;
        target = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                g_2.g_3 viewHolder = (g_2.g_3) target;
                g_2 settingsView = viewHolder.this$0;
                int index = viewHolder.f();
                // Position 0 passes u0 to f and position 1 passes z0. Any other value, for example
                // 2, calls dismiss on v0 instead.
                if (index == 0) {
                    settingsView.f(settingsView.u0);
                    return;
                } else if (index == 1) {
                    settingsView.f(settingsView.z0);
                    return;
                } else {
                    settingsView.v0.dismiss();
                    return;
                }
            case 1:
                AttachmentView attachmentView = (AttachmentView) target;
                int i = AttachmentView.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(attachmentView, "this$0");
                PublishSubject<Unit> publishSubject = attachmentView.clickSubject;
                // With no click subject, the click is ignored. An exception from onNext is routed
                // to onError on the same subject.
                if (publishSubject != null) {
                    try {
                        publishSubject.onNext(Unit.INSTANCE);
                        return;
                    } catch (Exception e) {
                        attachmentView.clickSubject.onError(e);
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                DiscussionCommentFragment discussionCommentFragment = (DiscussionCommentFragment) target;
                DiscussionCommentFragment.Companion companion = DiscussionCommentFragment.Companion;
                Intrinsics.checkNotNullParameter(discussionCommentFragment, "this$0");
                discussionCommentFragment.onBackPressed();
                return;
            case 3:
                MessageSingleFragment messageSingleFragment = (MessageSingleFragment) target;
                MessageSingleFragment.Companion companion2 = MessageSingleFragment.companion;
                Intrinsics.checkNotNullParameter(messageSingleFragment, "this$0");
                messageSingleFragment.onBackPressed();
                return;
            case 4:
                UnitFragment unitFragment = (UnitFragment) target;
                UnitFragment.Companion companion3 = UnitFragment.companion;
                Intrinsics.checkNotNullParameter(unitFragment, "this$0");
                // Any failure while stepping back is ignored.
                try {
                    // Progress is saved and the controller is disabled even when the pager is
                    // already on its first item.
                    unitFragment.saveProgress();
                    UnitController controller = unitFragment.controller;
                    if (controller != null) {
                        controller.setEnabled(false);
                    }
                    // Paging only happens from item 1 or later. Example: at item 2 the content
                    // fragment is removed and the pager scrolls smoothly to item 1, while at item
                    // 0 nothing moves.
                    if (unitFragment.getBinding3().pager.getCurrentItem() >= 1) {
                        unitFragment.removeContentFragment();
                        unitFragment.getBinding3().pager.setCurrentItem(unitFragment.getBinding3().pager.getCurrentItem() - 1, true);
                    }
                } catch (Throwable th) {
                }
                return;
            case 5:
                Function0<Unit> function0 = (Function0) target;
                // The payload is a Kotlin function; the check message names the captured
                // $onVideoClicked.
                Intrinsics.checkNotNullParameter(function0, "$onVideoClicked");
                function0.invoke();
                return;
            case 6:
                UnitTestBeginEndFragment unitTestBeginEndFragment = (UnitTestBeginEndFragment) target;
                UnitTestBeginEndFragment.Companion companion4 = UnitTestBeginEndFragment.companion;
                Intrinsics.checkNotNullParameter(unitTestBeginEndFragment, "this$0");
                // showFeedbackSheet is called with an explicit null argument.
                unitTestBeginEndFragment.showFeedbackSheet(null);
                return;
            case 7:
                DefaultSheetView defaultSheetView = (DefaultSheetView) target;
                int i2 = DefaultSheetView.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(defaultSheetView, "this$0");
                // Makes the same dismiss call as mode 6 of OptionClickListener.
                AssignmentBottomSheet.SheetDismissCommand.dismiss$default(defaultSheetView, false, null, 3, null);
                return;
            default:
                // Forwards the payload and view to SearchBar's static onSearchClick.
                SearchBar.onSearchClick((SearchBar) target, view);
                return;
        }
    }
}
