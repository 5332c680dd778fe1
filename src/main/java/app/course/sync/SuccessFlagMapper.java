/*
 * Ignores the incoming Unit and always produces a pair of true and the integer captured at
 * construction; for example, new SuccessFlagMapper(7) maps any Unit to (true, 7).
 */
package app.course.sync;

import io.reactivex.rxjava3.functions.Function;
import kotlin.Pair;
import kotlin.Unit;

public final class SuccessFlagMapper implements Function {

    /**
     * Instantiates a new SuccessFlagMapper.
     *
     */
    public SuccessFlagMapper(int i) {
        this.value = i;
    }

    public final int value;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public final Object apply(Object value) {
        int i = this.value;
        Unit it = (Unit) value;

        return new Pair<>(true, i);
    }

}
