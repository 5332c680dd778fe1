// Stand-in for the Instabug SDK, which the package registries here do not serve; it reports nothing.
package com.instabug.library.internal.storage;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.File;

/** Where the SDK keeps the files it attaches to reports. */
public class AttachmentManager {
    private AttachmentManager() {
    }

    /** The SDK's folder in the app's files, or null without a context or when it does not exist. */
    @Nullable
    public static File getAttachmentDirectory(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        File directory = new File(context.getFilesDir(), "instabug");
        return directory.isDirectory() ? directory : null;
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
