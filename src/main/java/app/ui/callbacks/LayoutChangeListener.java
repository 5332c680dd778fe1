/*
 * Reacts to layout changes for one of two payload types chosen by mode. Mode 0 repositions v0 of a
 * g_2 when the view's size changed while v0 is showing. Any other mode recomputes whether an h_2
 * layout must be compact from the padded space inside a and the sizes of c, d, i and k. It posts
 * update work when that flag flips, or when the width changes while the layout is not compact.
 */
package app.ui.callbacks;

import android.view.View;

import app.playback.LayoutUpdateTask;

import com.google.android.exoplayer2.ui.g_2;
import com.google.android.exoplayer2.ui.h_2;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    // Selects which of the bundled callbacks this instance runs.
    public final int type;
    public final Object target;

    public LayoutChangeListener(Object payload, int mode) {
        type = mode;
        target = payload;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (type) {
            case 0:
                g_2 settingsView = (g_2) target;
                // Only a size change counts. A pure move, for example left 0→10 with right
                // 100→110, keeps the width at 100 and is ignored.
                if ((right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) && settingsView.v0.isShowing()) {
                    settingsView.s();
                    // The x offset is the view's width minus v0's width minus x0, and the y offset
                    // is minus v0's height minus x0, both passed with -1, -1.
                    settingsView.v0.update(view, settingsView.getWidth() - settingsView.v0.getWidth() - settingsView.x0, -settingsView.v0.getHeight() - settingsView.x0, -1, -1);
                    return;
                }
                return;
            default:
                h_2 layout = (h_2) target;
                // used and used1 are a's inner width and height, after its padding is subtracted.
                int used = layout.a.getWidth() - layout.a.getPaddingLeft() - layout.a.getPaddingRight();
                int used1 = layout.a.getHeight() - layout.a.getPaddingBottom() - layout.a.getPaddingTop();

                int width = h_2.e(layout.c);

                // A null c contributes zero padding, so its measured width is used as is.
                int paddingLeft = layout.c != null ? layout.c.getPaddingLeft() + layout.c.getPaddingRight() : 0;

                int actualWidth = width - paddingLeft;

                int height = h_2.c(layout.c);

                int paddingTop = layout.c != null ? layout.c.getPaddingTop() + layout.c.getPaddingBottom() : 0;

                int actualHeight = height - paddingTop;

                int width2 =
                        h_2.e(layout.i)
                                + h_2.e(layout.k);

                // The needed width is the larger of c's inner width and the summed widths of i and
                // k.
                int expandedWidth = Math.max(actualWidth, width2);

                // The needed height adds twice d's height to c's inner height.
                int expandedHeight = actualHeight + h_2.c(layout.d) * 2;

                // Compact when the available space cannot fit the full controls.
                boolean newIsCompact = !(used > expandedWidth && used1 > expandedHeight);

                // Example: inner space 400×300 against a need of 350×320 fails the height test, so
                // the layout becomes compact. The task is posted only when A actually flips, not
                // on every layout pass.
                if (layout.A != newIsCompact) {
                    layout.A = newIsCompact;

                    // The update is posted to the view rather than run here, so it executes after
                    // this callback returns.
                    view.post(new LayoutUpdateTask(layout, 1));
                }

                boolean widthChanged = (right - left != oldRight - oldLeft);
                // A width change while the layout is not compact also posts a runnable with the
                // same layout and mode 1.
                if (!layout.A && widthChanged) {
                    view.post(new LayoutRunnable(layout, 1));
                    return;
                }
                return;
        }
    }
}
