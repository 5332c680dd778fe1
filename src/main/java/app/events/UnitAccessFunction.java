/*
 * Either relays a position discontinuity to ExoPlayer's AnalyticsListener or, as an Rx Function,
 * turns a CourseAccessState into a UnitAccessResult, opening the course unit screen when access is
 * granted. The constructor used picks the role: the EventTime one feeds invoke and the
 * ReviewPresenter one feeds apply. index is the discontinuity reason in one role and the value
 * returned in the result in the other.
 */
package app.events;

import app.callbacks.ReviewPresenter;
import com.google.android.exoplayer2.Player;
import course.model.CourseAccessState;
import courses.ReviewDetails;
import itemstate.ItemState;
import navigation.CacheManager;
import navigation.NavigationRequest;
import kotlin.Pair;
import screens.Screen;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;
import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.internal.Intrinsics;

public final class UnitAccessFunction implements ListenerSet.Event, Function {
    public final int index;
    public final Object primary;
    public final Object secondary;
    public final Object target;

    @Override
    public final void invoke(Object obj) {
        AnalyticsListener listener = (AnalyticsListener) obj;
        AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.target;
        int i = this.index;
        Player.PositionInfo oldPosition = (Player.PositionInfo) this.primary;
        Player.PositionInfo newPosition = (Player.PositionInfo) this.secondary;
        // The deprecated one-int overload fires before the PositionInfo overload, both with the
        // same reason, so a listener that handles both sees one discontinuity twice.
        listener.onPositionDiscontinuity(eventTime, i);
        listener.onPositionDiscontinuity(eventTime, oldPosition, newPosition, i);
    }

    public UnitAccessFunction(ReviewPresenter obj, ReviewDetails obj2, ItemState obj3, int i) {
        this.target = obj;
        this.primary = obj2;
        this.secondary = obj3;
        this.index = i;
    }

    public UnitAccessFunction(AnalyticsListener.EventTime eventTime, int i, Player.PositionInfo positionInfo, Player.PositionInfo positionInfo2) {
        this.target = eventTime;
        this.index = i;
        this.primary = positionInfo;
        this.secondary = positionInfo2;
    }

    @Override
    public final Object apply(Object obj) {
        ReviewPresenter this$0 = (ReviewPresenter) this.target;
        ReviewDetails course = (ReviewDetails) this.primary;
        ItemState unit = (ItemState) this.secondary;
        int i = this.index;
        CourseAccessState courseAccessStatus = (CourseAccessState) obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(course, "$course");
        Intrinsics.checkNotNullParameter(unit, "$unit");
        // Navigation happens only for AccessGranted.INSTANCE. areEqual tolerates null, so a null
        // status skips this block and then fails on the check below.
        if (Intrinsics.areEqual(courseAccessStatus, CourseAccessState.AccessGranted.INSTANCE)) {
            CacheManager cacheManager = this$0.cacheManager;
            int i2 = course.id;
            int i3 = unit.getItemId();
            Screen target = Screen.COURSE_UNIT;
            // The key pairs the course id with the unit item id. For example, course 12 and unit
            // 34 give a request for COURSE_UNIT with (12, 34).
            Pair<Integer, Integer> key = new Pair<>(i2, i3);
            cacheManager.navigate(new NavigationRequest(target, key));
        }
        Intrinsics.checkNotNullExpressionValue(courseAccessStatus, "unitAccessStatus");
        // Every non-null status, granted or not, returns a result carrying that status and index.
        return new ReviewPresenter.UnitAccessResult(courseAccessStatus, i);
    }
}
