/*
 * Records a successful unit sync into a shared ListResultState, then asks the upload repository to
 * apply the batch of updates that was sent. The state is changed in place before the returned
 * observable is built, so whoever holds the same state object sees success, the remaining count
 * and the server's response items. UnitSyncChain builds it with the total number of pending
 * updates and the number sent.
 */
package app.course.sync;

import app.data.repository.UploadRepository;
import io.reactivex.rxjava3.functions.Function;
import repository.ListResultState;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class LimitedUnitsUpdatedMapper implements Function {

    /**
     * Instantiates a new LimitedUnitsUpdatedMapper.
     *
     */
    public LimitedUnitsUpdatedMapper(ListResultState listResultState, int i, int i2, CourseRepository courseRepository, List<?> list) {
        this.result = listResultState;
        this.total = i;
        this.offset = i2;
        this.owner = courseRepository;
        this.limitedUpdates = list;
    }

    public final ListResultState result;
    public final int total;
    public final int offset;
    public final CourseRepository owner;
    public final List<?> limitedUpdates;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public final Object apply(Object value) {
        ListResultState listResultState = this.result;
        int i = this.total;
        int i2 = this.offset;
        CourseRepository courseRepository = this.owner;
        List<?> list = this.limitedUpdates;
        List<?> list2 = (List<?>) value;
        Intrinsics.checkNotNullParameter(listResultState, "$result");
        Intrinsics.checkNotNullParameter(courseRepository, "this$0");
        Intrinsics.checkNotNullParameter(list, "$limitedUpdates");
        listResultState.success = true;
        // Remaining is the total minus the number sent: with 25 pending updates and 10 sent,
        // remainingCount becomes 15.
        listResultState.remainingCount = i - i2;
        Intrinsics.checkNotNullExpressionValue(list2, "unitsUpdatedResponse");
        listResultState.items = (List) list2;

        UploadRepository dbCR = courseRepository.dbCourses;

        // This is what the flatMap in UnitSyncChain subscribes to next; it is the repository's
        // result for the limited batch, not the server response stored above.
        return dbCR.applyUpdates((List) list);
    }

}
