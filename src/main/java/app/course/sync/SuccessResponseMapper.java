/*
 * Gates a message deletion on a prior server success response. A failed response maps to false at
 * once; otherwise deleteMessage is called for the captured id and its result is mapped through
 * MultiMapper.DEFAULT.
 */
package app.course.sync;

import com.ixnolor.android.core.platform.data.entities.generated.server.SimpleSuccessResponseJson;
import app.playback.MultiMapper;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.internal.Intrinsics;

public final class SuccessResponseMapper implements Function {

    /**
     * Instantiates a new SuccessResponseMapper.
     *
     */
    public SuccessResponseMapper(MessageRepository messageRepository, int id) {
        this.owner = messageRepository;
        this.id = id;
    }

    public final MessageRepository owner;
    public final int id;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public final Object apply(Object value) {
        MessageRepository messageRepository = this.owner;
        int i = this.id;
        SimpleSuccessResponseJson it = (SimpleSuccessResponseJson) value;
        Intrinsics.checkNotNullParameter(messageRepository, "this$0");
        // The delete request is made only after the earlier call succeeded; on failure no delete
        // request is issued.
        if (!it.success) {
            return Observable.just(false);
        }
        return messageRepository.serverAPI.deleteMessage(i)
                .map(MultiMapper.DEFAULT);
    }

}
