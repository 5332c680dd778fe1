package app.sync2;

import app.handlers.ItemConsumer;
import app.playback.ActionCallback;
import app.playback.ActionDispatcher;
import app.quiz2.UnitAssignmentViewModel;
import app.ui.UiCallback;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.internal.functions.Functions;
import kotlin.collections.CollectionsKt;
import java.util.Objects;

public final class ScheduledTask implements Runnable {
    public final int mode;
    public final Controller owner;

    public ScheduledTask(Controller owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            // The next position is one past the last assignment's position, or 1 when there are
            // none. A last position of 4 gives 5.
            case 0:
                Controller controller = this.owner;

                UnitAssignmentViewModel last = CollectionsKt.firstOrNull(controller.assignments.getAll());
                int position;
                if (last == null) {
                    position = 0;
                } else {
                    position = last.getPosition();
                }

                controller.nextPosition = position;
                controller.nextPosition = position + 1;

                ActionCallback callback = new ActionCallback(controller, 11);
                int bufferSize = Flowable.bufferSize();
                Objects.requireNonNull(BackpressureStrategy.LATEST, "mode is null");
                // Two flows are started and only the second is kept, in progressFlow. The current
                // unit is loaded afterwards.
                Flowable.create(callback, BackpressureStrategy.LATEST).subscribe();

                ActionDispatcher dispatcher = new ActionDispatcher(controller, 15);
                (controller.progressFlow = Flowable.create(dispatcher, BackpressureStrategy.LATEST)).subscribe();

                controller.load(controller.currentUnit, true);

                return;

            default:
                Controller controller2 = this.owner;

                String courseId = controller2.courseId;

                // Subscribes to connectivity changes and to assignment updates for this course.
                controller2.connectivity.changes().b(new UiCallback(controller2, 1));

                controller2.assignments.observe().subscribe(new ItemConsumer(controller2, courseId, 5), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
                return;
        }
    }
}
