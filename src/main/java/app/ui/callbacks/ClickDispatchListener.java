/*
 * Dispatches a view click to one of six actions chosen by the integer mode, casting the shared
 * payload to the type that mode expects. Mode 0 removes every type-1 override and the type 1
 * itself from the player's current track parameters, relabels slot 1 of t0's n array and calls
 * dismiss on v0. Mode 1 forwards to h_2.a. Modes 2 and 4 toggle a course list sort menu or
 * invalidate a cache entry. Mode 3 runs a stored function. Any other mode opens the settings
 * upload URL in a viewer.
 */
package app.ui.callbacks;

import android.content.Context;
import android.view.View;

import com.google.android.exoplayer2.ui.R;
import com.google.android.exoplayer2.ui.g_2;
import com.google.android.exoplayer2.ui.h_2;

import app.base.BaseFragment;
import app.cache.CacheManager;
import app.collect.ImmutableMap;
import app.collect.ImmutableSet;
import app.domain.UploadState;
import app.media.Util;
import app.playback.Player;
import app.settings.SettingsFragment;
import app.track.Track;
import app.track.TrackSelectionOverrides;
import app.ui.UrlOpener;
import courselist.CourseListFragment;
import passwordreset.PasswordResetFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class ClickDispatchListener implements View.OnClickListener {
    // Selects which of the bundled callbacks this instance runs.
    public final int type;
    /**
     * The payload; each case casts it to its own expected type, so it must match the mode passed
     * alongside it.
     */
    public final Object target;

    public ClickDispatchListener(Object payload, int mode) {
        type = mode;
        target = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                g_2.b_2 adapter = (g_2.b_2) target;
                Player player = adapter.this$0$.a0;
                // With no player in a0, the click does nothing at all; v0 is not dismissed either.
                if (player != null) {
                    Track track = player.getCurrentTracks();
                    ImmutableMap overrides = track.overrides.map;
                    // The overrides are copied into a mutable HashMap so entries can be removed
                    // while iterating with the iterator below.
                    HashMap map = new HashMap<>(overrides);
                    // Drop every override for track type 1.
                    Iterator it = map.values().iterator();
                    while (it.hasNext()) {
                        if (((TrackSelectionOverrides.TrackSelection) it.next()).getTrackType() == 1) {
                            it.remove();
                        }
                    }
                    TrackSelectionOverrides selectionOverrides = new TrackSelectionOverrides(map, null);
                    ImmutableSet trackTypes = track.trackTypes;
                    // On a HashSet, remove(1) boxes the argument to an Integer and removes it by
                    // equality. This drops type 1 from the copied set, whether or not it was
                    // present.
                    HashSet set = new HashSet<>(trackTypes);
                    set.remove(1);
                    Player player2 = adapter.this$0$.a0;
                    int sdkInt = Util.sdkInt;
                    // New parameters are built from the current tracks with only the overrides and
                    // the track types replaced, then applied through setParameters on the player
                    // read from a0.
                    player2.setParameters(track.toBuilder().setOverrides(selectionOverrides).setTrackTypes(set).build());
                    g_2 controlView = adapter.this$0$;
                    g_2.h_2 settingsAdapter = controlView.t0;
                    String autoLabel = controlView.getResources().getString(R.string.exo_track_selection_auto);
                    // Slot 1 of t0's n array is overwritten with the exo_track_selection_auto
                    // resource string before v0 is dismissed.
                    settingsAdapter.n[1] = autoLabel;
                    adapter.this$0$.v0.dismiss();
                }
                return;
            case 1:
                h_2.a((h_2) target, view);
                return;
            case 2:
                CourseListFragment courseListFragment = (CourseListFragment) target;
                KProperty<Object>[] kPropertyArr = CourseListFragment.bindingProperties;
                Intrinsics.checkNotNullParameter(courseListFragment, "this$0");
                courseListFragment.toggleSortMenu();
                return;
            case 3:
                Function0<Unit> function0 = (Function0) target;
                // The payload here is a Kotlin function. The check message names the captured
                // $onCancelClicked.
                Intrinsics.checkNotNullParameter(function0, "$onCancelClicked");
                function0.invoke();
                return;
            case 4:
                BaseFragment passwordResetFragment = (PasswordResetFragment) target;
                KProperty<Object>[] kPropertyArr2 = PasswordResetFragment.bindingProperties;
                Intrinsics.checkNotNullParameter(passwordResetFragment, "this$0");
                // Invalidates the cache entry under the password reset fragment's cache key.
                CacheManager.CacheManagerCompanion.invalidate$default(passwordResetFragment.getCacheKey(), null, 1, null);
                return;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) target;
                SettingsFragment.Companion companion = SettingsFragment.companion;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                UploadState.Success success = settingsFragment.getState().uploadState.success;
                // Nothing happens unless the upload state holds a success with a non-null URL. A
                // missing success or URL ends the click silently.
                if (!(success == null || success.url == null)) {
                    String str = success.url;
                    Context context = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "view.context");
                    // The URL is opened by a ViewIntentUrlOpener built from the clicked view's
                    // context.
                    new UrlOpener.ViewIntentUrlOpener(context).open(str);
                    return;
                }
                return;
        }
    }
}
