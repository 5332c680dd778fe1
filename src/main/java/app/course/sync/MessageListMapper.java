package app.course.sync;

import app.util.Box;
import nn.BooleanRef;
import nn.ObjectRef;
import zn.Intrinsics;

import java.util.List;

/**
 * Stores one database message in holder and then chooses between emitting it and the fallback
 * observable.
 */
public final class MessageListMapper implements vl.Function {

    /**
     * Instantiates a new MessageListMapper.
     *
     */
    public MessageListMapper(ObjectRef holder, BooleanRef booleanRef, boolean z, rl.Observable observable) {
        this.message = holder;
        this.dbReturnedResults = booleanRef;
        this.forceEmit = z;
        this.fallback = observable;
    }

    public final ObjectRef message;
    public final BooleanRef dbReturnedResults;
    public final boolean forceEmit;
    public final rl.Observable fallback;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public final Object apply(Object value) {
        ObjectRef holder = this.message;
        BooleanRef booleanRef2 = this.dbReturnedResults;
        boolean z = this.forceEmit;
        rl.Observable observable = this.fallback;
        List<?> messages = (List<?>) value;
        Intrinsics.r(holder, "$message");
        Intrinsics.r(booleanRef2, "$dbReturnedResults");
        Intrinsics.q(messages, "it");

        Object it = bn.o_2.S0(messages);
        // holder is set even when the fallback is returned, so it may hold null.
        holder.element = it;

        boolean hasMessage = it != null;
        booleanRef2.element = hasMessage;
        // Boxing lets a missing message still be emitted when forceEmit is set.
        if (z || hasMessage) return new cm.y_2<>(new Box<>(it));
        return observable;
    }

}
