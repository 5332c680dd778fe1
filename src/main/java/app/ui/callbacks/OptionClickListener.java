/*
 * Dispatches a click to one of eight actions chosen by the integer mode, casting the shared
 * payload to the expected type. Mode 0 adds track type 3 to the player's current track types and
 * calls dismiss on v0. Modes 1 and 5 push a Unit onto a subject. Mode 2 runs an optional
 * sign-out-all callback. The remaining modes navigate back or to the next unit, dismiss a sheet,
 * or clear a search bar.
 */
package app.ui.callbacks;

import android.view.View;

import com.google.android.exoplayer2.ui.g_2;
import com.ixnolor.android.core.application.legacy.util.view.AttachmentView;
import com.ixnolor.android.core.application.util.impl.DefaultSheetView;
import com.ixnolor.android.core.application.util.view.SearchBar;

import app.assignment.sheet.AssignmentBottomSheet;
import app.collect.ImmutableSet;
import app.playback.Player;
import app.profile.AccountSwitchContent;
import app.test.ui.TestFragment;
import app.track.Track;
import app.unit.UnitFragment;
import unittest.UnitTestBeginEndFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class OptionClickListener implements View.OnClickListener {
    // Selects which of the bundled callbacks this instance runs.
    public final int type;
    /**
     * The payload; each case casts it to its own expected type, so it must match the mode passed
     * alongside it.
     */
    public final Object target;

    public OptionClickListener(Object payload, int mode) {
        type = mode;
        target = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                g_2.j_2 adapter = (g_2.j_2) target;
                Player player = adapter.this$0$.a0;
                // With no player in a0, nothing changes and v0 stays shown.
                if (player != null) {
                    Track track = player.getCurrentTracks();
                    Player player2 = adapter.this$0$.a0;
                    Track.Builder builder = track.toBuilder();
                    // Keep the current track types and add type 3.
                    ImmutableSet.Builder typesBuilder = new ImmutableSet.Builder<>();
                    ImmutableSet<Integer> trackTypes = track.trackTypes;
                    // requireNonNull throws if the current types are null. The literal 3 is boxed,
                    // so its own check below cannot fail.
                    Objects.requireNonNull(trackTypes);
                    typesBuilder.addAll(trackTypes);
                    Integer textType = 3;
                    Objects.requireNonNull(textType);
                    typesBuilder.add(textType);
                    // Only the track types are replaced; every other parameter comes from
                    // toBuilder on the current tracks. Adding 3 when it is already present leaves
                    // the set unchanged.
                    player2.setParameters(builder.setTrackTypes(typesBuilder.build()).build());
                    adapter.this$0$.v0.dismiss();
                }
                return;
            case 1:
                AttachmentView attachmentView = (AttachmentView) target;
                int i = AttachmentView.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(attachmentView, "this$0");
                try {
                    // If onNext throws, the exception is reported on the same subject through
                    // onError instead of escaping onClick.
                    attachmentView.removeSubject.onNext(Unit.INSTANCE);
                    return;
                } catch (Exception e) {
                    attachmentView.removeSubject.onError(e);
                    return;
                }
            case 2:
                AccountSwitchContent accountSwitchContent = (AccountSwitchContent) target;
                Intrinsics.checkNotNullParameter(accountSwitchContent, "this$0");
                Function0<Unit> function0 = accountSwitchContent.onSignOutAll;
                // A null onSignOutAll makes the click a no-op.
                if (function0 != null) {
                    function0.invoke();
                    return;
                }
                return;
            case 3:
                TestFragment testFragment = (TestFragment) target;
                TestFragment.Companion companion = TestFragment.companion;
                Intrinsics.checkNotNullParameter(testFragment, "this$0");
                testFragment.onBackPressed();
                return;
            case 4:
                UnitFragment unitFragment = (UnitFragment) target;
                UnitFragment.Companion companion2 = UnitFragment.companion;
                Intrinsics.checkNotNullParameter(unitFragment, "this$0");
                unitFragment.goToNext();
                return;
            case 5:
                UnitTestBeginEndFragment unitTestBeginEndFragment = (UnitTestBeginEndFragment) target;
                UnitTestBeginEndFragment.Companion companion3 = UnitTestBeginEndFragment.companion;
                Intrinsics.checkNotNullParameter(unitTestBeginEndFragment, "this$0");
                // Pushes a Unit onto startTestSubject; subscribers to that subject decide what
                // starting means.
                unitTestBeginEndFragment.startTestSubject.onNext(Unit.INSTANCE);
                return;
            case 6:
                DefaultSheetView defaultSheetView = (DefaultSheetView) target;
                int i2 = DefaultSheetView.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(defaultSheetView, "this$0");
                // Makes the same dismiss call as mode 7 of ViewClickListener.
                AssignmentBottomSheet.SheetDismissCommand.dismiss$default(defaultSheetView, false, null, 3, null);
                return;
            default:
                // Forwards the payload and view to SearchBar's static onClearClick.
                SearchBar.onClearClick((SearchBar) target, view);
                return;
        }
    }
}
