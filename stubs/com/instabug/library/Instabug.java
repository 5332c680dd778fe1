// Stand-in for the Instabug SDK, which the package registries here do not serve; it reports nothing.
package com.instabug.library;

import android.content.Context;

import androidx.annotation.Nullable;

public class Instabug {
    private Instabug() {
    }

    /** The context the SDK was built with; null, as the app never builds it. */
    @Nullable
    public static Context getApplicationContext() {
        return null;
    }
}
