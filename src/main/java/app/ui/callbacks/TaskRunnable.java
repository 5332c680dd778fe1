/*
 * Runs one of four tasks chosen by the integer mode. Mode 0 calls h(false) on a b_2. Mode 1 hides
 * the image_screen_before_theme_change view and clears the activity's theme-changing flag. Mode 2
 * moves a sheet controller from state 1 to 2 and emits TRUE on its show subject. Any other mode
 * logs and switches a content controller to its low-priority mode.
 */
package app.ui.callbacks;

import android.view.View;

import com.ixnolor.android.application.R;
import com.ixnolor.android.core.application.ui.MainActivity;
import com.google.android.exoplayer2.ui.b_2;

import app.sync2.Controller;
import app.util.SheetController;
import app.util.SheetHolder;

import kotlin.jvm.internal.Intrinsics;

public final class TaskRunnable implements Runnable {
    // Selects which of the bundled callbacks this instance runs.
    public final int type;
    public final Object target;

    public TaskRunnable(Object payload, int mode) {
        type = mode;
        target = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ((b_2) target).h(false);
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) target;
                int i = MainActivity.NO_VALUE;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                View imageScreenBeforeThemeChange = mainActivity.findViewById(R.id.image_screen_before_theme_change);
                // Throws, naming the lookup, if findViewById returned null, before the view is
                // hidden.
                Intrinsics.checkNotNullExpressionValue(imageScreenBeforeThemeChange, "findViewById<ImageView>(…reen_before_theme_change)");
                imageScreenBeforeThemeChange.setVisibility(View.GONE);
                mainActivity.setThemeChanging(false);
                return;
            case 2:
                SheetHolder sheetHolder = (SheetHolder) target;
                Intrinsics.checkNotNullParameter(sheetHolder, "this$0");
                SheetController controller = sheetHolder.getController();
                // The transition fires only from state 1, so running it twice, or after the
                // controller has moved on, does nothing. state is set to 2 before TRUE is emitted,
                // so subscribers that read it synchronously see 2.
                if (controller.state == 1) {
                    controller.state = 2;
                    controller.showSubject.onNext(Boolean.TRUE);
                    return;
                }
                return;
            default:
                Controller contentController = (Controller) target;
                Intrinsics.checkNotNullParameter(contentController, "this$0");
                contentController.logger.log("▼ LOW PRIORITY MODE ▼", "UnitContentDownloader");
                // setMode receives the controller's own lowPriorityMode and true.
                contentController.setMode(contentController.lowPriorityMode, true);
        }
    }
}
