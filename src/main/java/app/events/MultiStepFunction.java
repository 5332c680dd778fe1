/*
 * Holds two values and an integer step that selects what invoke and apply do; onNext ignores the
 * step. invoke relays one of three player-state changes to an AnalyticsListener. apply covers four
 * unrelated mapping jobs: message sending, course unit fetching, login rollback and Notification
 * handling. onNext pushes download progress to an emitter. Step numbers are shared across methods,
 * so a step that matches no case in a method falls to that method's default branch, which casts
 * first and second to yet other types.
 */
package app.events;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.courses.units.AuthService;
import app.course.sync.CourseRepository;
import app.playback.OptionsRestorer;
import app.playback.Player;
import app.playback.VideoSize;
import app.playback.DeviceInfo;
import app.sync2.ProgressEmitterOwner;

import messages.MessageStore;
import messages.model.Message;
import streams.FlatMapper;
import rx.Emitter;
import rx.EventStream;
import rx.FlowEmitter;
import rx.Notification;
import rx.StreamSource;
import callbacks.UnaryFunction;
import downloads.ProgressState;
import functions.CheckedMapper;
import functions.Consumer;
import mediautil.ListenerHolder;
import resources.Resource;
import intrinsics.Intrinsics;

public final class MultiStepFunction implements ListenerHolder.ListenerCallback, CheckedMapper, Consumer {
    /**
     * invoke handles 0, 1 and everything else; apply handles 3, 5, 6 and everything else. For
     * example, step 3 passed to invoke falls to the Player.Commands branch.
     */
    public final int step;

    public final Object first;

    public final Object second;

    @Override
    public final void invoke(Object obj) {
        switch (this.step) {
            case 0:
                AnalyticsListener listener = (AnalyticsListener) obj;
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.first;
                VideoSize videoSize = (VideoSize) this.second;
                listener.onVideoSizeChanged(eventTime, videoSize);
                return;
            case 1:
                AnalyticsListener listener2 = (AnalyticsListener) obj;
                AnalyticsListener.EventTime eventTime2 = (AnalyticsListener.EventTime) this.first;
                DeviceInfo deviceInfo = (DeviceInfo) this.second;
                listener2.onDeviceInfoChanged(eventTime2, deviceInfo);
                return;
            // Any step other than 0 or 1, including 3, 5 and 6, lands here.
            default:
                AnalyticsListener listener3 = (AnalyticsListener) obj;
                AnalyticsListener.EventTime eventTime3 = (AnalyticsListener.EventTime) this.first;
                Player.Commands commands = (Player.Commands) this.second;
                listener3.onAvailableCommandsChanged(eventTime3, commands);
                return;
        }
    }

    public MultiStepFunction(Object first, Object second, int r3) {
        this.step = r3;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.step) {
            case 3:
                MessageStore this$0 = (MessageStore) this.first;
                Message message = (Message) this.second;
                Boolean success = (Boolean) obj;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(message, "$message");
                Intrinsics.checkNotNullExpressionValue(success, "success");
                // The message leaves pending only after a successful send; on failure it stays
                // there. Either way a SendResult reports the flag and the message.
                if (success.booleanValue()) {
                    this$0.pending.remove(message);
                }
                return new MessageStore.SendResult(success.booleanValue(), message);
            case 5:
                CourseRepository this$02 = (CourseRepository) this.first;
                List units = (List) this.second;
                Map map = (Map) obj;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Intrinsics.checkNotNullParameter(units, "$units");
                // Fetches the units' map stream from serverAPI and wraps it in a FlatMapper with
                // OptionsRestorer.VARIANT_10. The requireNonNull check makes a null stream fail
                // here rather than inside FlatMapper.
                EventStream unitStream = this$02.serverAPI.fetchMap(units);
                OptionsRestorer variant = OptionsRestorer.VARIANT_10;
                Objects.requireNonNull(unitStream);
                return new FlatMapper<>(unitStream, variant);
            case 6:
                AuthService.SavedDomain backup = (AuthService.SavedDomain) this.first;
                AuthService owner = (AuthService) this.second;
                Resource it = (Resource) obj;
                Intrinsics.checkNotNullParameter(backup, "$backup");
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Restores the saved domain onto domainManager and userCredentials, then passes
                // the Resource through unchanged, whatever it holds.
                backup.restore(owner.domainManager, owner.userCredentials);
                return it;
            // Any step other than 3, 5 or 6 maps a Notification to a StreamSource: a value goes to
            // onNext and an error goes to onError.
            default:
                CheckedMapper onNext = (CheckedMapper) this.first;
                UnaryFunction onError = (UnaryFunction) this.second;
                Notification notification = (Notification) obj;
                Intrinsics.checkNotNullParameter(onNext, "$onNext");
                Intrinsics.checkNotNullParameter(onError, "$onError");
                StreamSource observableSource;
                if (notification.hasValue()) {
                    // A Throwable from onNext.apply is not rethrown; it is handed to onError, and
                    // onError's result becomes the returned source.
                    try {
                        observableSource = (StreamSource) onNext.apply(notification.getValue());
                    } catch (Throwable th) {
                        observableSource = (StreamSource) onError.invoke(th);
                    }
                } else {
                    Throwable error = notification.getError();
                    Intrinsics.checkNotNullExpressionValue(error, "it.error");
                    observableSource = (StreamSource) onError.invoke(error);
                }
                return observableSource;
        }
    }

    @Override
    public final void onNext(Object obj) {
        ProgressEmitterOwner this$0 = (ProgressEmitterOwner) this.first;
        Emitter emitter = (FlowEmitter) this.second;
        Integer progress = (Integer) obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(emitter, "$emitter");
        // Status 6 and the new progress are written even when finished is true; only the emit is
        // skipped. The state stays current, but no further items reach the emitter.
        this$0.progressState.setStatus(6);
        ProgressState progressState = this$0.progressState;
        Intrinsics.checkNotNullExpressionValue(progress, "progress");
        progressState.setProgress(progress);
        if (!this$0.finished) {
            emitter.onNext(this$0.progressState);
        }
    }
}
