/*
 * Two upload steps chosen by kind. Kind 0 takes a list of results, treating null as empty, passes
 * it to prepareUploads and maps each emission back to that same list through ListOrUrlMapper kind
 * 0. Any other kind takes a map of updated units, saves their statuses and re-emits the map.
 */
package app.course.sync;

import app.data.repository.UploadRepository;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

public final class UnitSyncMapper implements Function {

    /**
     * Instantiates a new UnitSyncMapper.
     *
     */
    public UnitSyncMapper(CourseRepository courseRepository, int kind) {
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
                // Null is normalised here, so ListOrUrlMapper below receives a non-null list.
                if (results == null) {
                    results = EmptyList.INSTANCE;
                }

                Observable observable = courseRepository.dbCourses.prepareUploads((List) results);

                // The repository's own emission is discarded; callers see the results list they
                // passed in, once for each emission of prepareUploads.
                return observable.map(new ListOrUrlMapper(results, 0));
            }
            default: {
                CourseRepository courseRepository = this.owner;
                Map<?, ?> results = (Map<?, ?>) value;
                Intrinsics.checkNotNullParameter(courseRepository, "this$0");
                UploadRepository uploadCourseRepository = courseRepository.dbCourses;
                Intrinsics.checkNotNullExpressionValue(results, "unitsUpdatedResponse");

                Observable observable = uploadCourseRepository.saveStatuses((Map) results);

                // Every value is answered with the same map of updated units.
                return observable.map(unit -> results);
            }
        }
    }

}
