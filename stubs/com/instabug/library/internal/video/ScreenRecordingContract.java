// Stand-in for the Instabug SDK, which the package registries here do not serve; it reports nothing.
package com.instabug.library.internal.video;

import android.net.Uri;

import androidx.annotation.Nullable;

/** The automatic screen recording that goes with a report. */
public interface ScreenRecordingContract {
    void clear();

    void delete();

    @Nullable
    Uri getAutoScreenRecordingFileUri();

    boolean isEnabled();
}
