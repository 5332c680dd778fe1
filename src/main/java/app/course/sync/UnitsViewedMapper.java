package app.course.sync;

import app.data.repository.UploadRepository;
import app.download.DownloadListMapper;
import zn.Intrinsics;

import java.util.List;

/**
 * kind 0 marks viewed units as synced, and any other kind inserts items. Both expect a list and
 * use the owner's dbCourses.
 */
public final class UnitsViewedMapper implements vl.Function {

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
                Intrinsics.r(courseRepository, "this$0");
                UploadRepository uploadCourseRepository = courseRepository.dbCourses;
                Intrinsics.q(results, "unitsViewedResponse");

                // The list goes to markSynced as given; no empty default replaces a null list.
                rl.Observable observable = uploadCourseRepository.markSynced(results);

                // ListOrUrlMapper kind 1 ignores its input and returns this viewed list unchanged.
                return new cm.z_2<>(observable, new ListOrUrlMapper(results, 1));
            }
            default: {
                CourseRepository courseRepository = this.owner;
                List<?> results = (List<?>) value;
                Intrinsics.r(courseRepository, "this$0");
                UploadRepository uploadCourseRepository = courseRepository.dbCourses;
                Intrinsics.q(results, "response");

                rl.Observable observable = uploadCourseRepository.insertItems(results);

                // Pairs the insert with DownloadListMapper kind 1 over the same response list.
                return new cm.z_2<>(observable, new DownloadListMapper(results, 1));
            }
        }
    }

}
