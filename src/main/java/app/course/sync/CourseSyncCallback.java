package app.course.sync;

import com.ixnolor.android.core.platform.data.entities.generated.course.CourseJson;
import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * As a function it stores a server course and returns the persisted row. As a consumer it decrypts
 * a server unit's content.
 */
public final class CourseSyncCallback implements Function, Consumer {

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
    public Object apply(Object item) {
        CourseRepository courseRepository = this.owner;
        CourseJson dto = (CourseJson) item;
        Intrinsics.checkNotNullParameter(courseRepository, "this$0");

        app.model.Course courseFromServer = dto;
        Intrinsics.checkNotNullExpressionValue(courseFromServer, "courseFromServer");

        // The course is submitted before the cache is read, so a course stored just now can be
        // found.
        courseRepository.dbCourses.submitRequest(courseFromServer);

        app.db.Course persistedCourse = CollectionsKt.firstOrNull(courseRepository.dbCourses.getCachedItems(dto.id));

        // When the cache has nothing for dto.id, the server object is returned.
        return persistedCourse != null ? persistedCourse : courseFromServer;
    }

    /**
     * Accept lambda.
     *
     */
    @Override
    public void accept(Object value) {
        CourseRepository courseRepository = this.owner;
        CourseUnitJson unitFromServer = (CourseUnitJson) value;
        Intrinsics.checkNotNullParameter(courseRepository, "this$0");

        Intrinsics.checkNotNullExpressionValue(unitFromServer, "unitFromServer");
        // The consumer only decrypts and passes nothing on.
        courseRepository.decryptUnitContent(unitFromServer);
    }

}
