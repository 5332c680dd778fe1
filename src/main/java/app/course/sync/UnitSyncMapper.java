package app.course.sync;

import app.data.repository.UploadRepository;
import app.playback.ActionCallback;
import bn.EmptyList;
import zn.Intrinsics;

import java.util.List;
import java.util.Map;

/**
 * Behaviour depends on kind: kind 0 takes a list of results, and any other kind takes a map of
 * updated units. Both use the owner's dbCourses.
 */
public final class UnitSyncMapper implements vl.Function {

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
                Intrinsics.r(courseRepository, "this$0");
                // A null list is treated as empty, so prepareUploads always gets a list.
                if (results == null) {
                    results = EmptyList.INSTANCE;
                }

                rl.Observable observable = courseRepository.dbCourses.prepareUploads(results);

                // ListOrUrlMapper kind 0 ignores its input and returns this results list.
                return new cm.z_2<>(observable, new ListOrUrlMapper(results, 0));
            }
            default: {
                CourseRepository courseRepository = this.owner;
                Map<?, ?> results = (Map<?, ?>) value;
                Intrinsics.r(courseRepository, "this$0");
                UploadRepository uploadCourseRepository = courseRepository.dbCourses;
                // Unlike case 0, no empty default replaces a null map here.
                Intrinsics.q(results, "unitsUpdatedResponse");

                rl.Observable observable = uploadCourseRepository.saveStatuses(results);

                return new cm.z_2<>(observable, new ActionCallback(results, 17));
            }
        }
    }

}
