/*
 * Applies a choice of one track option as a selection override on the player, then updates the
 * selector and calls dismiss on v0. Each click copies the current overrides, builds a selection of
 * the stored group with entry.b as its only index, and drops every override of the same track
 * type. It then stores the new selection under its key, removes entry.a.l from the copied track
 * types and applies the rebuilt parameters.
 */
package app.ui.callbacks;

import android.view.View;

import com.google.android.exoplayer2.ui.g_2;

import app.collect.ImmutableList;
import app.collect.ImmutableMap;
import app.playback.Player;
import app.source.TrackGroup;
import app.track.Track;
import app.track.TrackSelectionOverrides;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

public final class TrackSelectionClickListener implements View.OnClickListener {
    /**
     * The three fields are fixed at construction, so each listener always applies the same group
     * and option.
     */
    public final g_2.l_2 parent;
    public final TrackGroup track;
    public final g_2.k_2 option;

    public TrackSelectionClickListener(g_2.l_2 optionSelector, TrackGroup trackGroup, g_2.k_2 optionEntry) {
        this.parent = optionSelector;
        this.track = trackGroup;
        this.option = optionEntry;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        g_2.l_2 selector = this.parent;
        TrackGroup group = this.track;
        g_2.k_2 entry = this.option;
        Player player = selector.this$0.a0;
        // With no player in a0, the click does nothing and v0 is not dismissed.
        if (player != null) {
            Track current = player.getCurrentTracks();
            ImmutableMap overrides = current.overrides.map;
            HashMap map = new HashMap<>(overrides);
            // entry.b is boxed and wrapped as the single selected index within the group.
            TrackSelectionOverrides.TrackSelection selection = new TrackSelectionOverrides.TrackSelection(group, ImmutableList.of(Integer.valueOf(entry.b)));
            int trackType = selection.getTrackType();
            // Replace any existing override of the same track type.
            Iterator it = map.values().iterator();
            while (it.hasNext()) {
                // Override types are compared with the new selection's type, which is computed
                // once before the loop.
                if (((TrackSelectionOverrides.TrackSelection) it.next()).getTrackType() == trackType) {
                    it.remove();
                }
            }
            // After the loop, the map holds exactly one override of this track type: the one just
            // added.
            map.put(selection.key, selection);
            TrackSelectionOverrides selectionOverrides = new TrackSelectionOverrides(map, null);
            HashSet set = new HashSet<>(current.trackTypes);
            // entry.a.l is removed from the copied set by equality; if it is absent, the set is
            // unchanged.
            set.remove(entry.a.l);
            Player player2 = selector.this$0.a0;
            // a0 is read again here, and requireNonNull throws if it has become null since the
            // check above.
            Objects.requireNonNull(player2);
            player2.setParameters(current.toBuilder().setOverrides(selectionOverrides).setTrackTypes(set).build());
            // u receives entry.c only after the new parameters have been applied.
            selector.u(entry.c);
            selector.this$0.v0.dismiss();
        }
    }
}
