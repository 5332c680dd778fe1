/*
 * Makes the same choice as MessageListMapper but for the whole list: the database result is stored
 * in a shared ObjectRef, a shared BooleanRef records whether it was non-empty, and the mapper
 * emits the list itself or switches to the fallback observable.
 */
package app.course.sync;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MessagesFromDbMapper<T> implements Function<List<T>, Observable<List<T>>> {

    /**
     * Instantiates a new MessagesFromDbMapper.
     *
     */
    public MessagesFromDbMapper(ObjectRef holder, BooleanRef booleanRef, boolean z, Observable<List<T>> observable) {
        this.messages = holder;
        this.dbReturnedResults = booleanRef;
        this.forceEmit = z;
        this.fallback = observable;
    }

    public final ObjectRef messages;
    public final BooleanRef dbReturnedResults;
    public final boolean forceEmit;
    public final Observable<List<T>> fallback;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public final Observable<List<T>> apply(List<T> value) {
        ObjectRef holder = this.messages;
        BooleanRef booleanRef2 = this.dbReturnedResults;
        boolean z = this.forceEmit;
        Observable<List<T>> observable = this.fallback;
        List<T> messagesFromDb = value;
        Intrinsics.checkNotNullParameter(holder, "$messages");
        Intrinsics.checkNotNullParameter(booleanRef2, "$dbReturnedResults");
        Intrinsics.checkNotNullExpressionValue(messagesFromDb, "messagesFromDb");

        // The holder is set before the emptiness check, so it receives the list even when the
        // fallback is chosen, including an empty list.
        holder.element = messagesFromDb;

        boolean hasDbResults = !messagesFromDb.isEmpty();
        booleanRef2.element = hasDbResults;
        // Example: an empty list with forceEmit false yields the fallback and leaves the flag
        // false; three messages are emitted directly and the flag is true.
        if (z || hasDbResults) return Observable.just(messagesFromDb);
        return observable;
    }

}
