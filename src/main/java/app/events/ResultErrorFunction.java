/*
 * Two roles share one set of fields. apply turns a Throwable into the stored ListResultState after
 * marking the repository's units as no longer loading. invoke reports a media item transition to
 * ExoPlayer's AnalyticsListener, passing errorCode as the reason.
 */
package app.events;

import app.course.sync.CourseRepository;
import repository.ListResultState;

import com.google.android.exoplayer2.MediaItem;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;
import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.internal.Intrinsics;

public final class ResultErrorFunction implements ListenerSet.Event, Function {
    public final int errorCode;
    public final Object repository;
    public final Object result;

    public ResultErrorFunction(Object obj, Object obj2, int i) {
        this.repository = obj;
        this.result = obj2;
        this.errorCode = i;
    }

    @Override
    public final Object apply(Object obj) {
        CourseRepository this$0 = (CourseRepository) this.repository;
        ListResultState result = (ListResultState) this.result;
        int i = this.errorCode;
        Throwable it = (Throwable) obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(result, "$result");
        // apply changes and returns the captured result instance itself. unitsLoading is cleared
        // before errorCode and the Throwable are written onto it.
        this$0.unitsLoading = false;
        result.errorCode = i;
        Intrinsics.checkNotNullParameter(4, "<set-?>");
        result.error = it;
        return result;
    }

    @Override
    public final void invoke(Object obj) {
        AnalyticsListener listener = (AnalyticsListener) obj;
        AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.repository;
        MediaItem mediaItem = (MediaItem) this.result;
        listener.onMediaItemTransition(eventTime, mediaItem, this.errorCode);
    }
}
