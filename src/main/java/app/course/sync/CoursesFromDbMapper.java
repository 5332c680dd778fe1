/*
 * Decides, for a list of courses read from the database, whether to emit that list directly or
 * switch to a fallback observable. It also writes into a shared BooleanRef whether the database
 * returned anything, so code holding the same reference can read the outcome after this mapper
 * runs.
 */
package app.course.sync;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CoursesFromDbMapper<T> implements Function<List<T>, Observable<List<T>>> {

    /**
     * Instantiates a new CoursesFromDbMapper.
     *
     */
    public CoursesFromDbMapper(BooleanRef booleanRef, boolean z, Observable<List<T>> observable) {
        this.dbReturnedResults = booleanRef;
        this.forceEmit = z;
        this.fallback = observable;
    }

    public final BooleanRef dbReturnedResults;
    public final boolean forceEmit;
    public final Observable<List<T>> fallback;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public final Observable<List<T>> apply(List<T> value) {
        BooleanRef booleanRef2 = this.dbReturnedResults;
        boolean z = this.forceEmit;
        Observable<List<T>> observable = this.fallback;
        List<T> coursesFromDb = value;
        Intrinsics.checkNotNullParameter(booleanRef2, "$dbReturnedResults");
        Intrinsics.checkNotNullExpressionValue(coursesFromDb, "coursesFromDb");

        // Example: an empty list with forceEmit false returns the fallback and sets the flag
        // false; a list of two courses emits itself and sets it true; forceEmit true emits even an
        // empty list.
        boolean shouldTerminate = !coursesFromDb.isEmpty();
        booleanRef2.element = shouldTerminate;
        if (z || shouldTerminate) return Observable.just(coursesFromDb);
        return observable;
    }

}
