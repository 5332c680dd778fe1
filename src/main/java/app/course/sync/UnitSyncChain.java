/*
 * Two steps of the unit sync pipeline, chosen by the constructor that was used. Kind 0 receives
 * the pending unit updates, caps them by the captured limit and sends them to the server. It then
 * reports the outcome into a shared ListResultState through UnitsViewedMapper,
 * LimitedUnitsUpdatedMapper, SyncResultMapper and ResultErrorFunction. Kind 1 receives a boxed
 * lesson and either starts its test and re-emits the box or, when the box is empty, switches to
 * the observable stored in the shared ObjectRef. The result field holds the ListResultState for
 * kind 0 and the ObjectRef for kind 1.
 */
package app.course.sync;

import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson;
import io.reactivex.rxjava3.core.Observable;
import app.events.ResultErrorFunction;
import app.results.SyncResultMapper;
import common.Box;
import course.model.Lesson;
import kotlin.jvm.internal.Ref.ObjectRef;
import repository.ListResultState;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class UnitSyncChain implements io.reactivex.rxjava3.functions.Function {

    /**
     * Instantiates a new UnitSyncChain.
     *
     */
    public UnitSyncChain(CourseRepository courseRepository, ListResultState listResultState, int courseId) {
        // This constructor fixes kind 0; its int argument is stored as the limit used to cap the
        // batch.
        this.kind = 0;

        this.owner = courseRepository;
        this.result = listResultState;
        this.limit = courseId;
    }

    /**
     * Instantiates a new UnitSyncChain.
     *
     */
    public UnitSyncChain(ObjectRef holder, CourseRepository courseRepository, int limit) {
        // This constructor fixes kind 1; here the int is later passed to initiateTestIfNeeded.
        this.kind = 1;

        this.result = holder;
        this.owner = courseRepository;
        this.limit = limit;
    }

    public final int kind;
    public final CourseRepository owner;
    public final Object result;
    public final int limit;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public final Object apply(Object value) {
        switch (this.kind) {
            case 0: {
                CourseRepository courseRepository = this.owner;
                ListResultState listResultState = (ListResultState) this.result;
                int courseId = this.limit;
                List<?> list = (List<?>) value;
                Intrinsics.checkNotNullParameter(courseRepository, "this$0");
                Intrinsics.checkNotNullParameter(listResultState, "$result");

                int unitCount = list.size();
                // With no pending updates nothing is sent: the repository's loading flag is
                // cleared and the state is emitted as successful right away.
                if (unitCount < 1) {
                    // no unit updates found
                    courseRepository.unitsLoading = false;
                    listResultState.success = true;
                    Intrinsics.checkNotNullParameter(3, "<set-?>");

                    return Observable.just(listResultState);
                }

                // a positive limit caps the number of updates synced
                int toIndex = courseId > 0 ? courseId : unitCount;
                // Example: 12 pending updates with limit 5 send the first 5; a limit of 0 or below
                // sends all 12, and a limit of 20 is clamped to 12.
                if (toIndex > unitCount) {
                    toIndex = unitCount;
                }

                List<?> limitedUnitUpdates = list.subList(0, toIndex);

                // Requests run on the io scheduler. unitCount and toIndex feed
                // LimitedUnitsUpdatedMapper, so remainingCount becomes 12 - 5 = 7 in the example
                // above. An error is turned into a result value by ResultErrorFunction instead of
                // being passed on.
                return courseRepository.serverAPI.fetchResults((List) limitedUnitUpdates)
                                .subscribeOn(courseRepository.schedulers.io())
                                .observeOn(courseRepository.schedulers.io())
                                .flatMap(new UnitsViewedMapper(courseRepository, 0), false, Integer.MAX_VALUE)
                                .flatMap(new LimitedUnitsUpdatedMapper(listResultState, unitCount, toIndex, courseRepository, limitedUnitUpdates), false, Integer.MAX_VALUE)
                                .map(new SyncResultMapper(courseRepository, listResultState, 6))
                                .onErrorReturn(new ResultErrorFunction(courseRepository, listResultState, unitCount));
            }
            default: {
                ObjectRef holder = (ObjectRef) this.result;
                CourseRepository courseRepository = this.owner;
                int courseId = this.limit;
                Box box = (Box) value;
                Intrinsics.checkNotNullParameter(holder, "$obsServer");
                Intrinsics.checkNotNullParameter(courseRepository, "this$0");

                Lesson lesson = (Lesson) box.getValue();
                // An empty box means there is no lesson, so the source kept in the holder is
                // returned; the holder must be set before this runs.
                if (lesson == null) {
                    return (io.reactivex.rxjava3.core.ObservableSource) holder.element;
                }

                // Each value from initiateTestIfNeeded is replaced by the original box, so
                // downstream still receives the lesson.
                return courseRepository.initiateTestIfNeeded((CourseUnitJson) lesson, courseId).map(started -> box);
            }
        }
    }

}
