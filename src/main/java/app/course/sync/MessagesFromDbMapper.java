package app.course.sync;

import nn.BooleanRef;
import nn.ObjectRef;
import zn.Intrinsics;

import java.util.List;

/**
 * Same choice as CoursesFromDbMapper but for messages, also keeping the list in holder.
 */
public final class MessagesFromDbMapper implements vl.Function {

    /**
     * Instantiates a new MessagesFromDbMapper.
     *
     */
    public MessagesFromDbMapper(ObjectRef holder, BooleanRef booleanRef, boolean z, rl.Observable observable) {
        this.messages = holder;
        this.dbReturnedResults = booleanRef;
        this.forceEmit = z;
        this.fallback = observable;
    }

    public final ObjectRef messages;
    public final BooleanRef dbReturnedResults;
    public final boolean forceEmit;
    public final rl.Observable fallback;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public final Object apply(Object value) {
        ObjectRef holder = this.messages;
        BooleanRef booleanRef2 = this.dbReturnedResults;
        boolean z = this.forceEmit;
        rl.Observable observable = this.fallback;
        List<?> messagesFromDb = (List<?>) value;
        Intrinsics.r(holder, "$messages");
        Intrinsics.r(booleanRef2, "$dbReturnedResults");
        Intrinsics.q(messagesFromDb, "messagesFromDb");

        // holder takes the list even when it is empty and the fallback is returned.
        holder.element = messagesFromDb;

        boolean hasDbResults = !messagesFromDb.isEmpty();
        booleanRef2.element = hasDbResults;
        // forceEmit emits the list even when it is empty. Otherwise an empty list switches to the
        // fallback.
        if (z || hasDbResults) return rl.Observable.just(holder.element);
        return observable;
    }

}
