package app.ui.callbacks;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

import app.collect.ImmutableList;
import app.collect.ImmutableMap;
import com.google.android.exoplayer2.Player;
import app.source.TrackGroup;
import app.track.Track;
import app.track.TrackSelectionOverrides;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

/**
 * One listener per option row. Parent, group and entry are fixed at construction.
 */
public final class TrackSelectionClickListener implements View.OnClickListener {
    public final StyledPlayerControlView.TrackSelectionAdapter parent;
    public final TrackGroup track;
    public final StyledPlayerControlView.TrackInformation option;

    public TrackSelectionClickListener(StyledPlayerControlView.TrackSelectionAdapter optionSelector, TrackGroup trackGroup, StyledPlayerControlView.TrackInformation optionEntry) {
        this.parent = optionSelector;
        this.track = trackGroup;
        this.option = optionEntry;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        StyledPlayerControlView.TrackSelectionAdapter selector = this.parent;
        TrackGroup group = this.track;
        StyledPlayerControlView.TrackInformation entry = this.option;
        Player player = selector.this$0.player;
        // With no player, the click does nothing and v0 stays open.
        if (player != null) {
            Track current = player.getCurrentTracks();
            ImmutableMap overrides = current.overrides.map;
            HashMap map = new HashMap<>(overrides);
            // The override selects the single index entry.b within this group.
            TrackSelectionOverrides.TrackSelection selection = new TrackSelectionOverrides.TrackSelection(group, ImmutableList.of(Integer.valueOf(entry.trackIndex)));
            int trackType = selection.getTrackType();
            // Replace any existing override of the same track type.
            Iterator it = map.values().iterator();
            while (it.hasNext()) {
                if (((TrackSelectionOverrides.TrackSelection) it.next()).getTrackType() == trackType) {
                    it.remove();
                }
            }
            // Inserted only after the removal above, so each track type has at most this one
            // override.
            map.put(selection.key, selection);
            TrackSelectionOverrides selectionOverrides = new TrackSelectionOverrides(map, null);
            // Only the copied set changes; current.trackTypes is left as it was.
            HashSet set = new HashSet<>(current.trackTypes);
            set.remove(entry.trackGroup.getType());
            Player player2 = selector.this$0.player;
            // Throws NullPointerException if a0 became null after the check above.
            Objects.requireNonNull(player2);
            player2.setParameters(current.toBuilder().setOverrides(selectionOverrides).setTrackTypes(set).build());
            // u(entry.c) runs before v0 is dismissed.
            selector.onTrackSelection(entry.trackName);
            selector.this$0.settingsWindow.dismiss();
        }
    }
}
