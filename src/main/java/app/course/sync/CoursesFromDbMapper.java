package app.course.sync;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Chooses between emitting the courses from the database and switching to the fallback observable.
 */
public final class CoursesFromDbMapper implements Function {

    /**
     * Instantiates a new CoursesFromDbMapper.
     *
     */
    public CoursesFromDbMapper(BooleanRef booleanRef, boolean z, Observable observable) {
        this.dbReturnedResults = booleanRef;
        this.forceEmit = z;
        this.fallback = observable;
    }

    public final BooleanRef dbReturnedResults;
    public final boolean forceEmit;
    public final Observable fallback;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public final Object apply(Object value) {
        BooleanRef booleanRef2 = this.dbReturnedResults;
        boolean z = this.forceEmit;
        Observable observable = this.fallback;
        List<?> coursesFromDb = (List<?>) value;
        Intrinsics.checkNotNullParameter(booleanRef2, "$dbReturnedResults");
        Intrinsics.checkNotNullExpressionValue(coursesFromDb, "coursesFromDb");

        boolean shouldTerminate = !coursesFromDb.isEmpty();
        // dbReturnedResults is set even when forceEmit passes the list on, so it always shows
        // whether the database had courses.
        booleanRef2.element = shouldTerminate;
        // forceEmit emits the list even when it is empty. Otherwise an empty list switches to the
        // fallback.
        if (z || shouldTerminate) return Observable.just(coursesFromDb);
        return observable;
    }

}
