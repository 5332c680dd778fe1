/*
 * Serves two roles in course syncing around one CourseRepository. As a mapper it stores a course
 * received from the server and returns the persisted copy when the database has one. As a consumer
 * it hands each unit received from the server to the repository's question decryption.
 * UnitRangeLoader attaches it as a doOnNext side effect on fetched units.
 */
package app.course.sync;

import com.ixnolor.android.core.platform.data.entities.generated.course.CourseJson;
import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import courses.Course;

public final class CourseSyncCallback implements Function<CourseJson, Course>, Consumer<CourseUnitJson> {

    /**
     * Instantiates a new CourseSyncCallback.
     *
     */
    public CourseSyncCallback(CourseRepository courseRepository) {
        this.owner = courseRepository;
    }

    public final CourseRepository owner;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public Course apply(CourseJson item) {
        CourseRepository courseRepository = this.owner;
        CourseJson dto = item;
        Intrinsics.checkNotNullParameter(courseRepository, "this$0");

        Course courseFromServer = dto;
        Intrinsics.checkNotNullExpressionValue(courseFromServer, "courseFromServer");

        // Storing happens before the lookup; the lookup then takes the first cached item for the
        // same id.
        courseRepository.dbCourses.submitRequest(courseFromServer);

        Course persistedCourse = CollectionsKt.firstOrNull(courseRepository.dbCourses.getCachedItems(dto.getId()));

        // If the cache holds nothing for the id, the server object itself is returned, so the
        // result is never null.
        return persistedCourse != null ? persistedCourse : courseFromServer;
    }

    /**
     * Accept lambda.
     *
     */
    @Override
    public void accept(CourseUnitJson value) {
        CourseRepository courseRepository = this.owner;
        CourseUnitJson unitFromServer = value;
        Intrinsics.checkNotNullParameter(courseRepository, "this$0");

        Intrinsics.checkNotNullExpressionValue(unitFromServer, "unitFromServer");
        // Runs only for its side effect; under doOnNext the unit stream passes through unchanged.
        courseRepository.decryptQuestions(unitFromServer);
    }

}
