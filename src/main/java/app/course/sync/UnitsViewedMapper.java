/*
 * Two steps that store a server list response and then re-emit it. Kind 0 marks the listed items
 * as synced, while any other kind inserts them. Both map each emission of the repository call back
 * to the original list through ListOrUrlMapper kind 1. UnitSyncChain uses kind 0 right after
 * fetchResults, so the list that reaches LimitedUnitsUpdatedMapper is the server's response.
 */
package app.course.sync;

import app.data.repository.UploadRepository;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class UnitsViewedMapper implements Function {

    /**
     * Instantiates a new UnitsViewedMapper.
     *
     */
    public UnitsViewedMapper(CourseRepository courseRepository, int kind) {
        this.kind = kind;
        this.owner = courseRepository;
    }

    public final int kind;
    public final CourseRepository owner;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public final Object apply(Object value) {
        switch (this.kind) {
            case 0: {
                CourseRepository courseRepository = this.owner;
                List<?> results = (List<?>) value;
                Intrinsics.checkNotNullParameter(courseRepository, "this$0");
                UploadRepository uploadCourseRepository = courseRepository.dbCourses;
                Intrinsics.checkNotNullExpressionValue(results, "unitsViewedResponse");

                // The repository's emission is discarded. Kind 1 of ListOrUrlMapper returns
                // results unchanged, without the null replacement that kind 0 applies.
                Observable observable = uploadCourseRepository.markSynced((List) results);

                return observable.map(new ListOrUrlMapper(results, 1));
            }
            default: {
                CourseRepository courseRepository = this.owner;
                List<?> results = (List<?>) value;
                Intrinsics.checkNotNullParameter(courseRepository, "this$0");
                UploadRepository uploadCourseRepository = courseRepository.dbCourses;
                Intrinsics.checkNotNullExpressionValue(results, "response");

                Observable observable = uploadCourseRepository.insertItems((List) results);

                // Pairs the insert with ListOrUrlMapper kind 1 over the same response list.
                return observable.map(new ListOrUrlMapper(results, 1));
            }
        }
    }

}
