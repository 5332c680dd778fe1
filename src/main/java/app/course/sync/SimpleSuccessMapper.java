/*
 * Follows a server success response with a reload of discussion data. A failed response maps
 * straight to false, while a successful one triggers loadPage for the captured course id and flag
 * and maps each value it emits to true.
 */
package app.course.sync;

import com.ixnolor.android.core.platform.data.entities.generated.server.SimpleSuccessResponseJson;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.internal.Intrinsics;

public final class SimpleSuccessMapper implements Function<Object, Observable<Boolean>> {

    /**
     * Instantiates a new SimpleSuccessMapper.
     *
     */
    public SimpleSuccessMapper(DiscussionRepository discussionRepository, int i, boolean z) {
        this.owner = discussionRepository;
        this.courseId = i;
        this.requested = z;
    }

    public final DiscussionRepository owner;
    public final int courseId;
    public final boolean requested;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public final Observable<Boolean> apply(Object value) {
        DiscussionRepository discussionRepository = this.owner;
        int i = this.courseId;
        boolean z = this.requested;
        SimpleSuccessResponseJson dto = (SimpleSuccessResponseJson) value;
        Intrinsics.checkNotNullParameter(discussionRepository, "this$0");
        // Failure short-circuits here, so no database work happens when the server reported no
        // success.
        if (!dto.success) {
            return Observable.just(false);
        }
        // dto.success is true on this path, so every emission of loadPage becomes true.
        return discussionRepository.dbDiscussions.loadPage(i, z)
                .map(unit -> dto.success);
    }

}
