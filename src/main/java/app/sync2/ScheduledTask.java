/*
 * Runs one of two start-up routines on a Controller, chosen by mode. Mode 0 sets the next position
 * from the last assignment, subscribes two dispatch callbacks, stores the second as progressFlow,
 * and then loads the current unit. Any other mode subscribes to connectivity changes and to
 * assignment updates for the controller's course.
 */
package app.sync2;

import app.handlers.ItemConsumer;
import app.playback.ActionCallback;
import app.playback.ActionDispatcher;
import app.quiz2.UnitAssignmentViewModel;
import app.ui.UiCallback;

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
            case 0:
                Controller controller = this.owner;

                UnitAssignmentViewModel last = bn.o_2.S0(controller.assignments.getAll());
                int position;
                if (last == null) {
                    position = 0;
                } else {
                    position = last.getPosition();
                }

                // The first write is overwritten at once. The stored value is one past the last
                // assignment's position, or 1 when there are none; for example, a last position of
                // 4 gives 5.
                controller.nextPosition = position;
                controller.nextPosition = position + 1;

                ActionCallback callback = new ActionCallback(controller, 11);
                int bufferSize = rl.d_2.j;
                q.g_2.b(5, "mode is null");
                new bm.e_2<>(callback, 5).l();

                ActionDispatcher dispatcher = new ActionDispatcher(controller, 15);
                (controller.progressFlow = new bm.e_2<>(dispatcher, 5)).l();

                controller.load(controller.currentUnit, true);

                return;

            default:
                Controller controller2 = this.owner;

                // The course id is read once and passed to the consumer as a value, so a later
                // change to controller2.courseId does not reach it.
                String courseId = controller2.courseId;

                controller2.connectivity.changes().b(new UiCallback(controller2, 1));

                controller2.assignments.observe().z(new ItemConsumer(controller2, courseId, 5), xl.a_2.e, xl.a_2.c);
                return;
        }
    }
}
