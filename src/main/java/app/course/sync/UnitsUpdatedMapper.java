/*
 * Counterpart of LimitedUnitsUpdatedMapper for map responses. It marks the shared ResultState as
 * successful and stores how many updates remain along with the server's map of updated units. It
 * then asks the upload repository to remove files for the batch that was sent. The state is
 * changed in place before the returned observable exists, so holders of the same ResultState see
 * the new values even if that observable is never subscribed.
 */
package app.course.sync;

import app.data.repository.UploadRepository;
import io.reactivex.rxjava3.functions.Function;
import repository.ResultState;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

public final class UnitsUpdatedMapper implements Function {

    /**
     * Instantiates a new UnitsUpdatedMapper.
     *
     */
    public UnitsUpdatedMapper(ResultState resultState, int i, int i2, CourseRepository courseRepository, List<?> list) {
        this.result = resultState;
        this.total = i;
        this.offset = i2;
        this.owner = courseRepository;
        this.limitedUnitUpdates = list;
    }

    public final ResultState result;
    public final int total;
    public final int offset;
    public final CourseRepository owner;
    public final List<?> limitedUnitUpdates;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public final Object apply(Object value) {
        ResultState resultState = this.result;
        int i = this.total;
        int i2 = this.offset;
        CourseRepository courseRepository = this.owner;
        List<?> list = this.limitedUnitUpdates;
        Map<?, ?> map = (Map<?, ?>) value;
        Intrinsics.checkNotNullParameter(resultState, "$result");
        Intrinsics.checkNotNullParameter(courseRepository, "this$0");
        Intrinsics.checkNotNullParameter(list, "$limitedUnitUpdates");
        resultState.success = true;
        // Example: a total of 30 and an offset of 30 give remainingCount 0, meaning the whole
        // batch went out.
        resultState.remainingCount = i - i2;
        Intrinsics.checkNotNullExpressionValue(map, "unitsUpdatedResponse");
        resultState.resultMap = (Map) map;

        UploadRepository dbCR = courseRepository.dbCourses;

        // The returned observable comes from the repository's file removal for the sent batch, not
        // from the map stored above.
        return dbCR.removeFiles((List) list);
    }

}
