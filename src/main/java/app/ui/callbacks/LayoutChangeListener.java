package app.ui.callbacks;

import android.view.View;

import app.playback.LayoutUpdateTask;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerControlViewLayoutManager;

/**
 * Layout listener with two modes. Mode 0 expects a g_2 payload; every other mode expects an h_2.
 */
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
                StyledPlayerControlView settingsView = (StyledPlayerControlView) target;
                // Reacts only to a change in width or height, not to a pure move, and only while
                // v0.isShowing() is true.
                if ((right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) && settingsView.settingsWindow.isShowing()) {
                    settingsView.updateSettingsWindowSize();
                    // Example: view width 1080, v0 width 400, x0 16 gives x offset 1080 - 400 - 16
                    // = 664. The y offset is -(v0 height) - 16.
                    settingsView.settingsWindow.update(view, settingsView.getWidth() - settingsView.settingsWindow.getWidth() - settingsView.settingsWindowMargin, -settingsView.settingsWindow.getHeight() - settingsView.settingsWindowMargin, -1, -1);
                    return;
                }
                return;
            default:
                StyledPlayerControlViewLayoutManager layout = (StyledPlayerControlViewLayoutManager) target;
                // Space available inside the padding of layout.a. used is the width and used1 the
                // height.
                int used = layout.playerControlView.getWidth() - layout.playerControlView.getPaddingLeft() - layout.playerControlView.getPaddingRight();
                int used1 = layout.playerControlView.getHeight() - layout.playerControlView.getPaddingBottom() - layout.playerControlView.getPaddingTop();

                int width = StyledPlayerControlViewLayoutManager.getWidthWithMargins(layout.centerControls);

                int paddingLeft = layout.centerControls != null ? layout.centerControls.getPaddingLeft() + layout.centerControls.getPaddingRight() : 0;

                int actualWidth = width - paddingLeft;

                int height = StyledPlayerControlViewLayoutManager.getHeightWithMargins(layout.centerControls);

                int paddingTop = layout.centerControls != null ? layout.centerControls.getPaddingTop() + layout.centerControls.getPaddingBottom() : 0;

                int actualHeight = height - paddingTop;

                int width2 =
                        StyledPlayerControlViewLayoutManager.getWidthWithMargins(layout.timeView)
                                + StyledPlayerControlViewLayoutManager.getWidthWithMargins(layout.overflowShowButton);

                // Example: actualWidth 300 and width2 420 give expandedWidth 420.
                int expandedWidth = Math.max(actualWidth, width2);

                // Example: actualHeight 100 and h_2.c(layout.d) = 40 give 100 + 80 = 180.
                int expandedHeight = actualHeight + StyledPlayerControlViewLayoutManager.getHeightWithMargins(layout.bottomBar) * 2;

                // Compact when the available space cannot fit the full controls.
                boolean newIsCompact = !(used > expandedWidth && used1 > expandedHeight);

                // A task is posted only when the compact flag flips. Repeated layouts at the same
                // size post nothing.
                if (layout.isMinimalMode != newIsCompact) {
                    layout.isMinimalMode = newIsCompact;

                    view.post(new LayoutUpdateTask(layout, 1));
                }

                boolean widthChanged = (right - left != oldRight - oldLeft);
                // LayoutRunnable is posted only when the layout is not compact and the width
                // changed.
                if (!layout.isMinimalMode && widthChanged) {
                    view.post(new LayoutRunnable(layout, 1));
                    return;
                }
                return;
        }
    }
}
