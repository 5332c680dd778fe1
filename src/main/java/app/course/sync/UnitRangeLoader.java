/*
 * Ignores the incoming Box and starts a detail fetch from the server for the captured start and
 * count. Both the request and its downstream run on the background scheduler, and each fetched
 * item goes to the accept method of CourseSyncCallback, which decrypts its questions before the
 * item moves on.
 */
package app.course.sync;

import common.Box;
import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.internal.Intrinsics;

public final class UnitRangeLoader implements Function {

    /**
     * Instantiates a new UnitRangeLoader.
     *
     */
    public UnitRangeLoader(CourseRepository courseRepository, int i, int i2) {
        this.owner = courseRepository;
        this.start = i;
        this.count = i2;
    }

    public final CourseRepository owner;
    public final int start;
    public final int count;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public final Object apply(Object value) {
        CourseRepository courseRepository = this.owner;
        int i = this.start;
        int j = this.count;
        // The box value is never read; only its arrival triggers the fetch.
        Box box = (Box) value;
        Intrinsics.checkNotNullParameter(courseRepository, "this$0");

        // hands each emitted unit to the callback
        return courseRepository.serverAPI.fetchDetailById(i, j)
                .subscribeOn(courseRepository.schedulers.background())
                .observeOn(courseRepository.schedulers.background())
                .doOnNext(new CourseSyncCallback(courseRepository));
    }

}
