/*
 * Turns a list of messages read from the database into a single optional message and decides
 * whether to emit it or fall back to another observable. The first message is published through a
 * shared ObjectRef and whether one existed through a shared BooleanRef, so code holding those
 * references can inspect the outcome.
 */
package app.course.sync;

import common.Box;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MessageListMapper<T> implements Function<List<T>, Observable<Box<T>>> {

    /**
     * Instantiates a new MessageListMapper.
     *
     */
    public MessageListMapper(ObjectRef holder, BooleanRef booleanRef, boolean z, Observable<Box<T>> observable) {
        this.message = holder;
        this.dbReturnedResults = booleanRef;
        this.forceEmit = z;
        this.fallback = observable;
    }

    public final ObjectRef message;
    public final BooleanRef dbReturnedResults;
    public final boolean forceEmit;
    public final Observable<Box<T>> fallback;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public final Observable<Box<T>> apply(List<T> value) {
        ObjectRef holder = this.message;
        BooleanRef booleanRef2 = this.dbReturnedResults;
        boolean z = this.forceEmit;
        Observable<Box<T>> observable = this.fallback;
        List<T> messages = value;
        Intrinsics.checkNotNullParameter(holder, "$message");
        Intrinsics.checkNotNullParameter(booleanRef2, "$dbReturnedResults");
        Intrinsics.checkNotNullExpressionValue(messages, "it");

        // Only the first element is kept and the rest of the list is ignored; firstOrNull gives
        // null for an empty list.
        T it = CollectionsKt.firstOrNull(messages);
        holder.element = it;

        boolean hasMessage = it != null;
        booleanRef2.element = hasMessage;
        // When forceEmit is true and the list was empty, the Box holds null, so subscribers get an
        // explicit empty result instead of the fallback.
        if (z || hasMessage) return Observable.just(new Box<>(it));
        return observable;
    }

}
