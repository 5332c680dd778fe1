/*
 * Joins several child timelines into one by storing, for each child, the window and period indices
 * at which it starts in the combined numbering. The constructor walks the collection once, in
 * iteration order, keeping running totals; the final totals are the combined counts. It also maps
 * each child's uid to its position, so a child can be found from its uid.
 */
package app.playback;

import java.util.Collection;
import java.util.HashMap;

import source.ShuffleOrder;

public final class ConcatenatedTimeline extends AbstractTimeline {
    /**
     * Each entry is the combined period index at which that child's periods start.
     */
    public final int[] firstPeriodIndices;
    /**
     * Each entry is the combined window index at which that child's windows start. Example: window
     * counts 2, 0 and 3 give [0, 2, 2] and windowCount 5.
     */
    public final int[] firstWindowIndices;
    public final int periodCount;
    public final Timeline[] timelines;
    public final Object[] uids;
    /**
     * If two entries share a uid, the later position replaces the earlier one in this map, while
     * the arrays keep both.
     */
    public final HashMap<Object, Integer> uidToIndex;
    public final int windowCount;

    public ConcatenatedTimeline(Collection<? extends TimelineEntry> collection, ShuffleOrder shuffleOrder) {
        super(false, shuffleOrder);
        int i = 0;
        int size = collection.size();
        this.firstPeriodIndices = new int[size];
        this.firstWindowIndices = new int[size];
        this.timelines = new Timeline[size];
        this.uids = new Object[size];
        this.uidToIndex = new HashMap<>();
        int i2 = 0;
        int i3 = 0;
        // Starts are recorded before the child's counts are added, so each array holds an
        // exclusive prefix sum of counts.
        for (TimelineEntry timelineEntry : collection) {
            this.timelines[i3] = timelineEntry.getTimeline();
            this.firstWindowIndices[i3] = i;
            this.firstPeriodIndices[i3] = i2;
            i += this.timelines[i3].getWindowCount();
            i2 += this.timelines[i3].getPeriodCount();
            this.uids[i3] = timelineEntry.getUid();
            this.uidToIndex.put(this.uids[i3], Integer.valueOf(i3));
            i3++;
        }
        this.windowCount = i;
        this.periodCount = i2;
    }

    @Override
    public int getPeriodCount() {
        return this.periodCount;
    }

    @Override
    public int getWindowCount() {
        return this.windowCount;
    }
}
