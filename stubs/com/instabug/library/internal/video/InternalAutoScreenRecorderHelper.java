// Stand-in for the Instabug SDK, which the package registries here do not serve; it reports nothing.
package com.instabug.library.internal.video;

import android.net.Uri;

import androidx.annotation.Nullable;

/** The SDK's automatic screen recorder. Recording is never enabled here, so there is no file. */
public class InternalAutoScreenRecorderHelper implements ScreenRecordingContract {
    private static InternalAutoScreenRecorderHelper instance;

    public static synchronized InternalAutoScreenRecorderHelper getInstance() {
        if (instance == null) {
            instance = new InternalAutoScreenRecorderHelper();
        }
        return instance;
    }

    @Override
    public void clear() {
    }

    @Override
    public void delete() {
    }

    @Override
    @Nullable
    public Uri getAutoScreenRecordingFileUri() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
